package com.evtenex.driver360.domain.config;

/**
 * The config used for rotation vector sensor data collection
 */
public class D360RotationVectorConfig extends D360AbstractNativeConfig {

    /**
     * Sampling rate in hertz goes to the native base config.
     */
    public D360RotationVectorConfig(int samplingFrequencyHz) {
        super(samplingFrequencyHz);
    }

    public D360RotationVectorConfig() {}
}
