package com.evtenex.driver360.adt.detection.domain.geofence.model;

/**
 * The values a registered geofence was built with, kept so it can be stored as JSON and read back.
 */
public class D360Geofence {

    private String requestId;
    private double latitude;
    private double longitude;
    private float radius;
    private long expirationDuration;
    private int transitionTypes;

    public D360Geofence(String requestId, double latitude, double longitude, float radius, long expirationDuration, int transitionTypes) {
        this.requestId = requestId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.expirationDuration = expirationDuration;
        this.transitionTypes = transitionTypes;
    }

    /**
     * Only latitude and longitude have getters; the other values are held as they were built.
     */
    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
