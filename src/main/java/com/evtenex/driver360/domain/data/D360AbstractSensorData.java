package com.evtenex.driver360.domain.data;

/**
 * Abstract class for shared properties and methods of all sensor data POJOs
 */
public abstract class D360AbstractSensorData implements D360SensorData {

    /**
     * Package-private and final, so subclasses in this package read it directly in toString; it is
     * set once in the constructor.
     */
    final long timestamp;

    D360AbstractSensorData(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Get the UNIX timestamp when the data was streamed
     * @return timestamp in epoch millis
     */
    public long getTimestamp() {
        return timestamp;
    }
}
