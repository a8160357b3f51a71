/*
 * Handles geofence intents from location services on the IntentService worker thread by decoding
 * each one into a GeofencingEvent. An event with an error is only logged, using a localized
 * message from GeofenceErrors. Any other event is logged with its triggering ids and location,
 * then wrapped in a D360GeofenceEventData. Only exit transitions go on to a GeofenceStartStrategy
 * built for each intent around the injected GeofenceSensor. Enter transitions are ignored and any
 * other kind is logged as invalid.
 */
package com.evtenex.driver360.adt.detection.domain.geofence;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;

import com.evtenex.driver360.Driver360;
import com.evtenex.driver360.R;
import com.evtenex.driver360.domain.data.D360GeofenceEventData;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.List;

import geofence.GeofenceSensor;
import logging.Logger;
import app.start.GeofenceStartStrategy;
import app.util.LocationSettings;

/**
 * Listener for geofence transition changes.
 *
 * Receives geofence transition events from Location Services in the form of an Intent containing
 * the transition type and geofence id(s) that triggered the transition.
 */
public class GeofenceTransitionsIntentService extends IntentService {

    /**
     * Package-private so the members injector can assign it. It is set during construction through
     * Driver360's component.
     */
    GeofenceSensor dataSource;
    private GeofenceStartStrategy geofenceEventSender;

    public GeofenceTransitionsIntentService() {
        super(GeofenceTransitionsIntentService.class.getName());
        // Injection runs in the constructor, so dataSource is set before onHandleIntent builds the
        // strategy from it.
        Driver360.getComponent().inject(this);
    }

    /**
     * Logs data relating to a geofence event
     *
     * @param event  geofence event to be logged
     */
    private void logGeofenceEvent(GeofencingEvent event) {
        // Get the geofences that were triggered.
        List<Geofence> triggeringGeofences = event.getTriggeringGeofences();

        // Get the IDs for each geofence that was triggered
        String[] triggeringGeofencesIdsList = new String[triggeringGeofences.size()];
        // The ids are later joined with commas, so geofences "a" and "b" become "a,b" in the
        // logged message.
        for (int i = 0; i < triggeringGeofences.size(); i++) {
            triggeringGeofencesIdsList[i] = triggeringGeofences.get(i).getRequestId(); // Unique id
        }

        // Log the geofence transition
        String geofenceTransitionDetailsStr =
                getString(R.string.geofence_transition_notification_title,
                        describeTransition(event.getGeofenceTransition()),
                        TextUtils.join(",", triggeringGeofencesIdsList));

        Logger.info(geofenceTransitionDetailsStr);

        // Log trigger location;
        Location location = event.getTriggeringLocation();
        // The triggering location can be absent, so only a warning is logged in that case.
        if (location != null) {
            Logger.info("lat: %f, lng: %f, accuracy: %f, speed: %f", location.getLatitude(), location.getLongitude(), location.getAccuracy(), location.getSpeed());
        } else {
            Logger.warn("Trigger location is null");
        }
    }

    /**
     * Gives a label for logging only. Dwell gets a name here even though onHandleIntent treats
     * dwell as an invalid type.
     */
    private String describeTransition(int transitionType) {

        switch (transitionType) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                return "Entered";
            case Geofence.GEOFENCE_TRANSITION_DWELL:
                return "Dwell";
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                return "Exited";
            default:
                return "Unknown transition";
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // A new strategy is created for every intent, wrapping the injected sensor.
        geofenceEventSender = new GeofenceStartStrategy(getApplicationContext(), dataSource);

        LocationSettings.isHighAccuracyLocationEnabled();

        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        // No geofencing data could be read from the intent, so handling stops here.
        if (geofencingEvent == null) {
            Logger.error("GeofencingEvent not included in intent");
            return;
        }

        // An event with an error is logged and dropped, and the strategy is never called for it.
        if (geofencingEvent.hasError()) {

            String errorMessage = GeofenceErrors.getErrorMessage(this,
                    geofencingEvent.getErrorCode());

            Logger.error("Geofence event error: %s", errorMessage);

        } else {

            logGeofenceEvent(geofencingEvent);

            // The timestamp is when this service handled the intent, not when the transition
            // happened.
            D360GeofenceEventData geofenceEventData =
                    new D360GeofenceEventData(System.currentTimeMillis(),
                            geofencingEvent.getTriggeringGeofences(),
                            geofencingEvent.getTriggeringLocation(),
                            geofencingEvent.getGeofenceTransition(),
                            geofencingEvent.hasError(), geofencingEvent.getErrorCode());

            // Test the transition type & evaluate the strategy if the transition type is exit
            if (geofenceEventData.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_ENTER) {
                // Do nothing
            } else if (geofenceEventData.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_EXIT) {
                // Exit is the only transition passed to the start strategy.
                geofenceEventSender.evaluateGeofenceEvent(geofenceEventData);
            } else {
                // Dwell and any unrecognised value end up here and are logged with the raw
                // transition number.
                Logger.error(getString(R.string.geofence_transition_invalid_type,
                        geofenceEventData.getGeofenceTransition()));
            }
        }
    }
}
