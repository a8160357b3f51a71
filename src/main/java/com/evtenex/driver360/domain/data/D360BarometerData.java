/*
 * Immutable barometer reading: a pressure value plus the inherited epoch-millis timestamp, built
 * by D360Barometer from the first value of each native pressure sensor event.
 */
package com.evtenex.driver360.domain.data;

public class D360BarometerData extends D360AbstractSensorData {
    private final float pressure;

    public D360BarometerData(long timestamp, float pressure) {
        super(timestamp);
        this.pressure = pressure;
    }

    public float getPressure() {
        return pressure;
    }

    @Override
    public String toString() {
        return "D360BarometerData{" +
                "pressure=" + pressure +
                ", timestamp=" + timestamp +
                '}';
    }
}
