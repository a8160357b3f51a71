package com.evtenex.driver360.domain.config;

/**
 * Base of the configs without native sampling settings; holds how many readings an LBT listener
 * buffers before it hands them on as one batch.
 */
public abstract class D360AbstractConfig implements D360Config {

    /**
     * Readings per LBT batch; with 10 the eleventh reading sends the first ten.
     */
    private int maxBufferSize = 10;

    /**
     * Private with no setter, so subclasses can read it only through this getter.
     */
    public int getMaxBufferSize() {
        return maxBufferSize;
    }
}
