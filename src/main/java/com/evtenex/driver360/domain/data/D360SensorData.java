package com.evtenex.driver360.domain.data;

/**
 * Interface marker to allow passing of any of the D360 sensor data POJOs
 */
public interface D360SensorData {
}
