/*
 * Holds what one geofence event reported, with the reading time passed up to the base class. Only
 * the transition has a getter. The geofences, location, error flag and error code are read only
 * through toString.
 */
package com.evtenex.driver360.domain.data;

import android.location.Location;

import com.google.android.gms.location.Geofence;

import java.util.List;

/**
 * Immutable copy of one GeofencingEvent: the geofences and location that triggered it, the
 * transition type (Geofence.GEOFENCE_TRANSITION_*) and the error state.
 */
public class D360GeofenceEventData extends D360AbstractSensorData {
    /**
     * Keeps the caller's list reference itself, so any later change to that list also shows here.
     */
    private final List<Geofence> triggeringGeofences;
    private final Location triggeringLocation;
    private final int geofenceTransition;
    private final boolean hasError;
    private final int errorCode;

    public D360GeofenceEventData(long timestamp, List<Geofence> triggeringGeofences, Location triggeringLocation,
                                 int geofenceTransition, boolean hasError, int errorCode) {
        super(timestamp);
        this.triggeringGeofences = triggeringGeofences;
        this.triggeringLocation = triggeringLocation;
        this.geofenceTransition = geofenceTransition;
        this.hasError = hasError;
        this.errorCode = errorCode;
    }

    public int getGeofenceTransition() {
        return geofenceTransition;
    }

    @Override
    public String toString() {
        // Prints the list and the Location through their own toString. String concatenation makes
        // a null location appear as "null" instead of throwing.
        return "D360GeofenceEventData{" +
                "triggeringGeofences=" + triggeringGeofences +
                ", triggeringLocation=" + triggeringLocation +
                ", geofenceTransition=" + geofenceTransition +
                ", hasError=" + hasError +
                ", errorCode=" + errorCode +
                ", timestamp=" + timestamp +
                '}';
    }
}
