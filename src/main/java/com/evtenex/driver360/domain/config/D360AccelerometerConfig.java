package com.evtenex.driver360.domain.config;

/**
 * The config used for accelerometer sensor data collection
 */
public class D360AccelerometerConfig extends D360AbstractNativeConfig {

    /**
     * Sampling rate in hertz is handled by the native base config.
     */
    public D360AccelerometerConfig(int samplingFrequencyHz) {
        super(samplingFrequencyHz);
    }

    public D360AccelerometerConfig() {}
}
