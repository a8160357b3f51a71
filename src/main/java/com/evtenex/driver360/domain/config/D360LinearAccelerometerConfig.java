package com.evtenex.driver360.domain.config;

/**
 * The config used for linear accelerometer sensor data collection
 */
public class D360LinearAccelerometerConfig extends D360AbstractNativeConfig {

    /**
     * Sampling rate in hertz goes to the native base config.
     */
    public D360LinearAccelerometerConfig(int samplingFrequencyHz) {
        super(samplingFrequencyHz);
    }

    public D360LinearAccelerometerConfig() {}
}
