package com.evtenex.driver360.domain.config;

/**
 * Base of the configs for native (SensorManager) sensors; the sampling frequency is given in hertz
 * and handed to SensorManager.registerListener as a period in microseconds.
 */
public abstract class D360AbstractNativeConfig implements D360Config {

    /**
     * 50 Hz, one sample every 20 ms (the rate of SensorManager.SENSOR_DELAY_GAME).
     */
    private int samplingFrequencyHz = 50;

    protected D360AbstractNativeConfig() {}

    /**
     * Must be above zero, since the period is 1_000_000 / samplingFrequencyHz.
     */
    protected D360AbstractNativeConfig(int samplingFrequencyHz) {
        this.samplingFrequencyHz = samplingFrequencyHz;
    }

    /**
     * Sampling period in microseconds, as registerListener takes it.
     */
    public int getSamplingRate() {
        // Integer division: 50 Hz gives 20000 µs, 3 Hz gives 333333 µs, and anything above 1000000
        // Hz gives 0. Zero throws ArithmeticException.
        return 1_000_000 / samplingFrequencyHz;
    }
}
