package com.evtenex.driver360.internal.log.config;

import app.config.SdkConfig;

/**
 * Config of the LOG destination; stored under its name and read when the logger is planted. It
 * has no settings of its own.
 */
public class LogConfig implements SdkConfig {

    /**
     * The only constructor has no arguments, so every instance holds the same content.
     */
    public LogConfig() {}
}
