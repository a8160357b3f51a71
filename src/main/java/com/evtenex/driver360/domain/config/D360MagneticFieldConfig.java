package com.evtenex.driver360.domain.config;

/**
 * The config used for magnetic field sensor data collection
 */
public class D360MagneticFieldConfig extends D360AbstractNativeConfig {

    /**
     * Sampling rate in hertz goes to the native base config.
     */
    public D360MagneticFieldConfig(int samplingFrequencyHz) {
        super(samplingFrequencyHz);
    }

    public D360MagneticFieldConfig() {}

}
