package com.evtenex.driver360.adt;

import java.io.Serializable;

/**
 * Triggers that move the ADT state machine; sent as the TRIGGER_TYPE extra of the local
 * ACTION_TRIGGER_UPDATE broadcast. The name is stored as a drive's start or end reason.
 */
public enum AdtTriggerType implements Serializable {
    /**
     * putExtra stores the value as a Serializable extra.
     */
    START_MONITORING("StartMonitoring"),
    START_MOTION("StartMotion"),
    START_WIFI("StartWifi"),
    START_GEOFENCE("StartGeofence"),
    START_SERVER("StartServer"),
    STOP_MOTION("StopMotion"),
    STOP_LOCATION_TIMER("StopLocationTimer"),
    STOP_LOCATION_MODE("StopLocationMode"),
    STOP_SERVER("StopServer");

    /**
     * Changing one of these strings changes the start or end reason stored for later drives, e.g.
     * STOP_MOTION is stored as "StopMotion".
     */
    private final String name;

    AdtTriggerType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
