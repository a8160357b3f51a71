/*
 * Keeps the three gyroscope axis rates with the reading time set through the base class. The
 * getters return them unchanged, and toString lists every field with the timestamp last.
 */
package com.evtenex.driver360.domain.data;

/**
 * Immutable gyroscope reading: rate of rotation (rad/s) around each axis, in event order.
 */
public class D360GyroscopeData extends D360AbstractSensorData {
    private final float rotationX;
    private final float rotationY;
    private final float rotationZ;

    /**
     * Does no range or NaN check, so values are kept exactly as passed.
     */
    public D360GyroscopeData(long timestamp, float rotationX, float rotationY, float rotationZ) {
        super(timestamp);
        this.rotationX = rotationX;
        this.rotationY = rotationY;
        this.rotationZ = rotationZ;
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

    @Override
    public String toString() {
        return "D360GyroscopeData{" +
                "rotationX=" + rotationX +
                ", rotationY=" + rotationY +
                ", rotationZ=" + rotationZ +
                ", timestamp=" + timestamp +
                '}';
    }
}
