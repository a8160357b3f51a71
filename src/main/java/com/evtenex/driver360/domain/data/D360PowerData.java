/*
 * Holds a single connected flag plus the inherited epoch-millis timestamp.
 */
package com.evtenex.driver360.domain.data;

public class D360PowerData extends D360AbstractSensorData {

    /**
     * Only the constructor sets this flag; isConnected() just reads it back.
     */
    private boolean isConnected;

    public D360PowerData(long timestamp, boolean isConnected) {
        super(timestamp);
        this.isConnected = isConnected;
    }

    public boolean isConnected() {
        return isConnected;
    }

    @Override
    public String toString() {
        return "D360PowerData{" +
                "isConnected=" + isConnected +
                ", timestamp=" + timestamp +
                '}';
    }
}
