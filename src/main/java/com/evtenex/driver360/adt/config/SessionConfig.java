package com.evtenex.driver360.adt.config;

import app.config.SdkConfig;

/**
 * Default configuration for an ADT session
 */
public class SessionConfig implements SdkConfig {

    /**
     * 5 * 60 * 1000 = 300000 ms.
     */
    private long timeout = 5 * 60 * 1000;  // 5 minutes in milliseconds
    /**
     * Speed threshold with no unit stated here; setters below accept any value without checks.
     */
    private float locationSpeedThreshold = 5f;
    /**
     * Confidence as a percentage, so the expected range is 0 to 100.
     */
    private int motionConfidenceThreshold = 50;  // 50%
    /**
     * Milliseconds in an int; 30000 is 30 seconds.
     */
    private int wifiReconnectTimeThreshold = 30000;  // 30 seconds in milliseconds
    /**
     * Milliseconds; kept separate from the reconnect threshold so the two can be tuned
     * independently.
     */
    private int wifiDisconnectStartSessionDelay = 30000;   // 30 seconds in milliseconds

    public float getLocationSpeedThreshold() {
        return locationSpeedThreshold;
    }

    public int getMotionConfidenceThreshold() {
        return motionConfidenceThreshold;
    }

    /**
     * Timeout length in milliseconds.
     */
    public long getTimeout() {
        return timeout;
    }

    public int getWifiReconnectTimeThreshold() {
        return wifiReconnectTimeThreshold;
    }

    /**
     * Returns the Wi-Fi disconnect start delay
     *
     * @return  duration of the delay
     */
    public int getWifiDisconnectStartSessionDelay() {
        return wifiDisconnectStartSessionDelay;
    }

    public void setLocationSpeedThreshold(float locationSpeedThreshold) {
        this.locationSpeedThreshold = locationSpeedThreshold;
    }

    /**
     * Set the activity detection's confidence threshold
     *
     * @param motionConfidenceThreshold  detected activity confidence
     */
    public void setMotionConfidenceThreshold(int motionConfidenceThreshold) {
        this.motionConfidenceThreshold = motionConfidenceThreshold;
    }

    /**
     * Set the ADT session timeout in milliseconds
     *
     * @param timeout  session timeout
     */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    /**
     * Sets the duration for the Wi-Fi disconnect start delay
     *
     * @param wifiDisconnectStartSessionDelay  duration of delay
     */
    public void setWifiDisconnectStartSessionDelay(int wifiDisconnectStartSessionDelay) {
        this.wifiDisconnectStartSessionDelay = wifiDisconnectStartSessionDelay;
    }

    /**
     * Set the threshold for the Wi-Fi reconnect time
     *
     * @param wifiReconnectTimeThreshold  threshold for reconnect time
     */
    public void setWifiReconnectTimeThreshold(int wifiReconnectTimeThreshold) {
        this.wifiReconnectTimeThreshold = wifiReconnectTimeThreshold;
    }
}
