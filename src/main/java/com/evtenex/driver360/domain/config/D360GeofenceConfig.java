package com.evtenex.driver360.domain.config;

/**
 * The config used for the geofence placed around the last known position
 */
public class D360GeofenceConfig extends D360AbstractConfig {

    /**
     * Radius of the geofence in metres; a location fix is only used when its accuracy is better.
     */
    private float radius = 150f;

    public D360GeofenceConfig() {}

    /**
     * 150 metres by default; there is no setter here.
     */
    public float getRadius() {
        return radius;
    }
}
