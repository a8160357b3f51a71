/*
 * Stores one uncalibrated magnetometer event as seven final values plus the reading time given to
 * the base class. Each value has a getter that returns it unchanged. toString prints bias, iron,
 * accuracy, then the timestamp.
 */
package com.evtenex.driver360.domain.data;

/**
 * Immutable uncalibrated magnetic field reading (micro-Tesla): event values 0..2 as bias, 3..5 as
 * the hard iron estimate, plus the event's accuracy.
 */
public class D360MagneticFieldUncalibratedData extends D360AbstractSensorData {
    private final float biasX;
    private final float biasY;
    private final float biasZ;
    private final float ironX;
    private final float ironY;
    private final float ironZ;
    private final int accuracy;

    /**
     * Six floats come in a row: the first three fill bias X, Y, Z and the next three fill iron X,
     * Y, Z, so a swap still compiles. Accuracy is the event's int status, kept as passed.
     */
    public D360MagneticFieldUncalibratedData(long timestamp, float biasX, float biasY, float biasZ,
                                             float ironX, float ironY, float ironZ, int accuracy) {
        super(timestamp);
        this.biasX = biasX;
        this.biasY = biasY;
        this.biasZ = biasZ;
        this.ironX = ironX;
        this.ironY = ironY;
        this.ironZ = ironZ;
        this.accuracy = accuracy;
    }

    /**
     * Accuracy has no range check; it is whatever int the caller copied in.
     */
    public int getAccuracy() {
        return accuracy;
    }

    public float getBiasX() {
        return biasX;
    }

    public float getBiasY() {
        return biasY;
    }

    public float getBiasZ() {
        return biasZ;
    }

    public float getIronX() {
        return ironX;
    }

    public float getIronY() {
        return ironY;
    }

    public float getIronZ() {
        return ironZ;
    }

    @Override
    public String toString() {
        return "D360MagneticFieldUncalibratedData{" +
                "biasX=" + biasX +
                ", biasY=" + biasY +
                ", biasZ=" + biasZ +
                ", ironX=" + ironX +
                ", ironY=" + ironY +
                ", ironZ=" + ironZ +
                ", accuracy=" + accuracy +
                ", timestamp=" + timestamp +
                '}';
    }
}
