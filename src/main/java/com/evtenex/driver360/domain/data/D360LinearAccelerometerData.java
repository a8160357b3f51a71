package com.evtenex.driver360.domain.data;

/**
 * Immutable linear acceleration reading (m/s², gravity removed); x, y and z are the event values in order.
 */
public class D360LinearAccelerometerData extends D360AbstractSensorData {
    private final float x;
    private final float y;
    private final float z;

    /**
     * Accelerometer minus gravity: a phone at rest reads about 0 on every axis here, while
     * D360AccelerometerData shows about 9.81 on the vertical axis.
     */
    public D360LinearAccelerometerData(long timestamp, float x, float y, float z) {
        super(timestamp);
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    @Override
    public String toString() {
        return "D360LinearAccelerometerData{" +
                "x=" + x +
                ", y=" + y +
                ", z=" + z +
                ", timestamp=" + timestamp +
                '}';
    }
}
