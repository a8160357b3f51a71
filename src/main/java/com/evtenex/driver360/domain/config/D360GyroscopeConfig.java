package com.evtenex.driver360.domain.config;

/**
 * The config used for gyroscope sensor data collection
 */
public class D360GyroscopeConfig extends D360AbstractNativeConfig {

    /**
     * Sampling rate in hertz is kept by the base config.
     */
    public D360GyroscopeConfig(int samplingFrequencyHz) {
        super(samplingFrequencyHz);
    }

    public D360GyroscopeConfig() {}
}
