package com.evtenex.driver360.domain.config;

/**
 * The config used for Wi-Fi sensor data collection
 */
public class D360WifiConfig extends D360AbstractConfig {

    /**
     * Has no settings of its own.
     */
    public D360WifiConfig() {}
}
