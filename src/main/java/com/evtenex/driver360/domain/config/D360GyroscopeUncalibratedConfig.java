package com.evtenex.driver360.domain.config;

/**
 * The config used for gyroscope-uncalibrated sensor data collection
 */
public class D360GyroscopeUncalibratedConfig extends D360AbstractNativeConfig {

    /**
     * Sampling rate in hertz goes to the native base config.
     */
    public D360GyroscopeUncalibratedConfig(int samplingFrequencyHz) {
        super(samplingFrequencyHz);
    }

    public D360GyroscopeUncalibratedConfig() {}
}
