/*
 * Holds six floats from one uncalibrated gyroscope event plus the reading time passed to the base
 * class. The first three are raw rates and the last three are drift, each with its own getter.
 * toString prints them in that order, then the timestamp.
 */
package com.evtenex.driver360.domain.data;

/**
 * Immutable uncalibrated gyroscope reading: the rotation rates (rad/s) without drift compensation,
 * then the estimated drift around each axis, in event order.
 */
public class D360GyroscopeUncalibratedData extends D360AbstractSensorData {
    private final float rotationX;
    private final float rotationY;
    private final float rotationZ;
    private final float driftX;
    private final float driftY;
    private final float driftZ;

    /**
     * Argument order matters: the rotations fill X, Y, Z first, then the drifts. All six are
     * floats, so the compiler cannot catch a swapped argument.
     */
    public D360GyroscopeUncalibratedData(long timestamp, float rotationX, float rotationY, float rotationZ,
                                         float driftX, float driftY, float driftZ) {
        super(timestamp);
        this.rotationX = rotationX;
        this.rotationY = rotationY;
        this.rotationZ = rotationZ;
        this.driftX = driftX;
        this.driftY = driftY;
        this.driftZ = driftZ;
    }

    public float getRotationX() {
        return rotationX;
    }

    public float getRotationY() {
        return rotationY;
    }

    public float getRotationZ() {
        return rotationZ;
    }

    /**
     * Drift is kept separate, and nothing here subtracts it from the rotation values.
     */
    public float getDriftX() {
        return driftX;
    }

    public float getDriftY() {
        return driftY;
    }

    public float getDriftZ() {
        return driftZ;
    }

    @Override
    public String toString() {
        return "D360GyroscopeUncalibratedData{" +
                "rotationX=" + rotationX +
                ", rotationY=" + rotationY +
                ", rotationZ=" + rotationZ +
                ", driftX=" + driftX +
                ", driftY=" + driftY +
                ", driftZ=" + driftZ +
                ", timestamp=" + timestamp +
                '}';
    }
}
