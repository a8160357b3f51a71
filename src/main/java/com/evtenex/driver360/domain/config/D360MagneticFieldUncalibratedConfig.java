package com.evtenex.driver360.domain.config;

/**
 * The config used for magnetic field uncalibrated sensor data collection
 */
public class D360MagneticFieldUncalibratedConfig extends D360AbstractNativeConfig {

    /**
     * Sampling rate in hertz goes to the native base config.
     */
    public D360MagneticFieldUncalibratedConfig(int samplingFrequencyHz) {
        super(samplingFrequencyHz);
    }

    public D360MagneticFieldUncalibratedConfig() {}
}
