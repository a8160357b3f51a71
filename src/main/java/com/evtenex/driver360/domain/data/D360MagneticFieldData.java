/*
 * Magnetic field reading holding three per-axis bias values and an integer accuracy alongside the
 * inherited timestamp. Every field is final and set only by the constructor, so a reading never
 * changes after it is built.
 */
package com.evtenex.driver360.domain.data;

public class D360MagneticFieldData extends D360AbstractSensorData {
    private final float biasX;
    private final float biasY;
    private final float biasZ;
    /**
     * Stored exactly as passed in; no range is checked here.
     */
    private final int accuracy;

    public D360MagneticFieldData(long timestamp, float biasX, float biasY, float biasZ, int accuracy) {
        super(timestamp);
        this.biasX = biasX;
        this.biasY = biasY;
        this.biasZ = biasZ;
        this.accuracy = accuracy;
    }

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

    @Override
    public String toString() {
        return "D360MagneticFieldData{" +
                "biasX=" + biasX +
                ", biasY=" + biasY +
                ", biasZ=" + biasZ +
                ", accuracy=" + accuracy +
                ", timestamp=" + timestamp +
                '}';
    }
}
