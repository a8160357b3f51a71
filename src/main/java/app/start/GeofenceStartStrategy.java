package app.start;

import android.content.Context;

import com.evtenex.driver360.adt.AdtTriggerType;
import com.evtenex.driver360.domain.data.D360GeofenceEventData;
import com.google.android.gms.location.Geofence;

import geofence.GeofenceSensor;
import logging.Logger;

/**
 * Broadcasts START_GEOFENCE when the device leaves the geofence that the GeofenceSensor keeps
 * around the place where monitoring began. An exit reported after that geofence was removed is
 * stale and ignored.
 */
public class GeofenceStartStrategy extends StartStrategy {

    private final GeofenceSensor geofenceSensor;

    public GeofenceStartStrategy(Context context, GeofenceSensor geofenceSensor) {
        super(context);
        this.geofenceSensor = geofenceSensor;
    }

    /**
     * Only exit transitions are acted on. Enter and dwell events are dropped without a log line.
     */
    public void evaluateGeofenceEvent(D360GeofenceEventData gD) {
        if (gD == null) {
            Logger.warn("Unable to evaluate geofence event. data is null");
        } else if (gD.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_EXIT) {
            // An exit with no stored geofence is stale, so no trigger is sent.
            if (geofenceSensor.hasGeofence()) {
                broadcastTrigger(AdtTriggerType.START_GEOFENCE);
            } else {
                Logger.warn("Geofence exit received but no geofence is stored");
            }
        }
    }
}
