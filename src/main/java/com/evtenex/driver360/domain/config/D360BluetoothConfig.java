package com.evtenex.driver360.domain.config;

/**
 * The config used for Bluetooth sensor data collection
 */
public class D360BluetoothConfig extends D360AbstractConfig {

    /**
     * Has no settings of its own.
     */
    public D360BluetoothConfig() {}
}
