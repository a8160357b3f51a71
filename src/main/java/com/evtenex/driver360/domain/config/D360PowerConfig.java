package com.evtenex.driver360.domain.config;

/**
 * The config used for power sensor data collection
 */
public class D360PowerConfig extends D360AbstractConfig {

    /**
     * Has no settings of its own.
     */
    public D360PowerConfig() {}
}
