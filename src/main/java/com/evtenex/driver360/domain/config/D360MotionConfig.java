package com.evtenex.driver360.domain.config;

import java.util.concurrent.TimeUnit;

/**
 * The config used for activity recognition data collection
 */
public class D360MotionConfig extends D360AbstractConfig {

    /**
     * Requested time between activity updates in milliseconds; 10000 is 10 seconds.
     */
    private long interval = TimeUnit.SECONDS.toMillis(10);

    public D360MotionConfig() {}

    /**
     * Milliseconds. The activity recognition client may send updates faster or slower than asked.
     */
    public long getInterval() {
        return interval;
    }
}
