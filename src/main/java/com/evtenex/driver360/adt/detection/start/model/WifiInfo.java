package com.evtenex.driver360.adt.detection.start.model;

/**
 * One Wi-Fi connection or disconnection: the network's SSID and the epoch millis it happened.
 * Mutable, so the stored activity can be updated in place.
 */
public class WifiInfo
{

    private String ssid;
    private long timestamp;

    public WifiInfo(String ssid, long timestamp) {
        this.ssid = ssid;
        this.timestamp = timestamp;
    }

    public String getSsid()
    {
        return ssid;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    /**
     * No check is made; a null or empty SSID is stored as given.
     */
    public void setSsid(String ssid)
    {
        this.ssid = ssid;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }
}
