/*
 * Keeps one quaternion and its reading time from the base class. Each component sits in a final
 * field that its getter returns unchanged. toString prints W first, then X, Y, Z and the
 * timestamp.
 */
package com.evtenex.driver360.domain.data;

/**
 * Immutable rotation as a quaternion; the constructor takes the scalar part W first, as
 * SensorManager.getQuaternionFromVector returns it.
 */
public class D360RotationVectorData extends D360AbstractSensorData {
    private final float quaternionW;
    private final float quaternionX;
    private final float quaternionY;
    private final float quaternionZ;

    /**
     * The four floats go in W, X, Y, Z order. Passing raw rotation vector values, which start with
     * X, would shift every component by one without a compile error.
     */
    public D360RotationVectorData(long timestamp, float quaternionW, float quaternionX, float quaternionY, float quaternionZ) {
        super(timestamp);
        this.quaternionW = quaternionW;
        this.quaternionX = quaternionX;
        this.quaternionY = quaternionY;
        this.quaternionZ = quaternionZ;
    }

    public float getQuaternionW() {
        return quaternionW;
    }

    public float getQuaternionX() {
        return quaternionX;
    }

    public float getQuaternionY() {
        return quaternionY;
    }

    public float getQuaternionZ() {
        return quaternionZ;
    }

    @Override
    public String toString() {
        return "D360RotationVectorData{" +
                "quaternionW=" + quaternionW +
                ", quaternionX=" + quaternionX +
                ", quaternionY=" + quaternionY +
                ", quaternionZ=" + quaternionZ +
                ", timestamp=" + timestamp +
                '}';
    }
}
