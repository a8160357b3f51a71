package com.evtenex.driver360.domain.config;

/**
 * The config used for barometer sensor data collection
 */
public class D360BarometerConfig extends D360AbstractNativeConfig {

    /**
     * Passes the hertz sampling rate to the base config.
     */
    public D360BarometerConfig(int samplingFrequencyHz) {
        super(samplingFrequencyHz);
    }

    public D360BarometerConfig() {}
}
