package com.evtenex.driver360.domain.sensor;

import com.evtenex.driver360.D360Exception;
import com.evtenex.driver360.D360SensorListener;
import com.evtenex.driver360.domain.config.D360Config;

/**
 * Contract for sensors managed by the framework; streaming is controlled apart from subscription,
 * so a sensor can have subscribers while stopped.
 */
interface D360Sensor {

    /**
     * Subscribe to a sensor.
     *
     * @param sensorListener listener for a sensor
     */
    void subscribe(D360SensorListener sensorListener) throws D360Exception;

    /**
     * Unsubscribe from a sensor.
     *
     * @param sensorListener listener for a sensor
     */
    void unsubscribe(D360SensorListener sensorListener);

    /**
     * Start streaming data from sensor.
     */
    void startStreaming();

    /**
     * Stop streaming data from sensor.
     */
    void stopStreaming();

    /**
     * Check if sensor is streaming.
     *
     * @return true if a sensor is streaming, false otherwise.
     */
    boolean isStreaming();

    /**
     * Check if a sensor has subscribers.
     *
     * @return true if a sensor has subscribers, false otherwise.
     */
    boolean hasSubscribers();

    /**
     * Get the defined {@link D360Config}.
     * @return D360Config for a sensor.
     */
    D360Config getConfig();

    /**
     * Set the {@link D360Config} to a sensor.
     * @param config config for a sensor
     */
    void setConfig(D360Config config);

    /**
     * Notify the sensor of a config change.
     * @param config the changed config
     */
    void onConfigChanged(D360Config config);

}
