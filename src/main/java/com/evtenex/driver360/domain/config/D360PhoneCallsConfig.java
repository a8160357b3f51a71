package com.evtenex.driver360.domain.config;

/**
 * The config used for phone call data collection
 */
public class D360PhoneCallsConfig extends D360AbstractConfig {

    /**
     * Has no settings of its own.
     */
    public D360PhoneCallsConfig() {}
}
