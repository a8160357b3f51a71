/*
 * Holds location request settings: two intervals in milliseconds, each defaulting to one second,
 * and a priority that defaults to high accuracy. The constructor and the setter take a Priority
 * but keep only its integer id, so getPriority returns an int.
 */
package com.evtenex.driver360.domain.config;

import java.util.concurrent.TimeUnit;

/**
 * The config used for google location service data collection
 */
public class D360LocationConfig extends D360AbstractConfig {

    /**
     * TimeUnit gives 1000 milliseconds as a long, which is cast to int.
     */
    private int interval = (int) TimeUnit.SECONDS.toMillis(1);
    private int fastestInterval = (int) TimeUnit.SECONDS.toMillis(1);
    private int priority = Priority.HIGH_ACCURACY.getId();

    public D360LocationConfig() {}

    public D360LocationConfig(int interval, int fastestInterval, Priority priority) {
        this.interval = interval;
        this.fastestInterval = fastestInterval;
        this.priority = priority.getId();
    }

    public int getFastestInterval() {
        return fastestInterval;
    }

    public int getInterval() {
        return interval;
    }

    public int getPriority() {
        return priority;
    }

    public void setFastestInterval(int fastestInterval) {
        this.fastestInterval = fastestInterval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setPriority(Priority priority) {
        this.priority = priority.getId();
    }

    public enum Priority {
        HIGH_ACCURACY(100),
        BALANCED_POWER_ACCURACY(102),
        LOW_POWER(104),
        NO_POWER(105);

        private final int id;

        Priority(int id) {
            this.id = id;
        }

        /**
         * Package-private, so only classes in this package can read an id from the enum.
         */
        int getId() {
            return id;
        }
    }
}
