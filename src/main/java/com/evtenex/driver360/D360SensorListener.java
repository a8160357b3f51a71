package com.evtenex.driver360;

import com.evtenex.driver360.domain.data.D360SensorData;

/**
 * Receives sensor or tracking updates; the concrete data class depends on the type argument.
 */
public interface D360SensorListener {

    /**
     * Called when the listening operation detects the listened data has changed
     *
     * @param type Type of data that changed
     * @param data Current piece of data
     */
    void onDataChanged(D360SensorType type, D360SensorData data);

}
