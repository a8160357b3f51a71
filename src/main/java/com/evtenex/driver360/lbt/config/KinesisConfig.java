package com.evtenex.driver360.lbt.config;

import java.util.concurrent.TimeUnit;

import app.config.SdkConfig;

/**
 * Config of the KINESIS destination: how often the saved LBT records are submitted.
 */
public class KinesisConfig implements SdkConfig {

    /**
     * Milliseconds between submits; 60000 is one minute.
     */
    private long uploadInterval = TimeUnit.MINUTES.toMillis(1);

    /**
     * No setter is shown, so every instance reports the 60000 ms default.
     */
    public KinesisConfig() {}

    public long getUploadInterval() {
        return uploadInterval;
    }
}
