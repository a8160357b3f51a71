package com.evtenex.driver360.domain.config;

/**
 * The config used for battery sensor data collection
 */
public class D360BatteryConfig extends D360AbstractConfig {

    /**
     * Has no settings of its own.
     */
    public D360BatteryConfig() {}
}
