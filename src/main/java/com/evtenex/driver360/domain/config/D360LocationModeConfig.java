package com.evtenex.driver360.domain.config;

/**
 * The config used for location mode data collection
 */
public class D360LocationModeConfig extends D360AbstractConfig {

    /**
     * Has no settings of its own.
     */
    public D360LocationModeConfig() {}
}
