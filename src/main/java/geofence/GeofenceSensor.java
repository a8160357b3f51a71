package geofence;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.evtenex.driver360.D360Exception;
import com.evtenex.driver360.D360SensorListener;
import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.adt.detection.domain.geofence.GeofenceTransitionsIntentService;
import com.evtenex.driver360.adt.detection.domain.geofence.model.D360Geofence;
import com.evtenex.driver360.domain.config.D360GeofenceConfig;
import com.evtenex.driver360.domain.config.D360LocationConfig;
import com.evtenex.driver360.domain.data.D360LocationData;
import com.evtenex.driver360.domain.data.D360SensorData;
import com.evtenex.driver360.domain.sensor.D360AbstractSensor;
import com.evtenex.driver360.internal.data.preferences.D360SharedPrefs;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.gson.Gson;

import app.sensor2.SensorService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import app.util.DeviceInfo;
import app.util.StringUtils;
import logging.Logger;

/**
 * Sensor responsible for managing a geofence that will notify the SDK when a driver enters or exits a certain radius around a lat/lng
 */

public class GeofenceSensor extends D360AbstractSensor {

    // Request id of the single geofence
    private final String requestId = "1";
    /**
     * Runs the shared-preferences writes and deletes so they happen off the thread that delivers
     * task results.
     */
    private final Executor executor;
    private final GeofencingClient geofencingClient;
    private final D360SharedPrefs sharedPrefs;
    private final SensorService sensorManager;
    /**
     * Holds the Geofence objects passed to the next add request; createGeofence replaces its
     * content, so it holds at most the newest geofence.
     */
    private final List geofences;
    private final Gson gson;
    private final OnCompleteListener addListener;
    private final OnCompleteListener removeListener;

    /**
     * Set just before the add request is sent, so the add listener can persist or log the
     * coordinates of the geofence it reports on.
     */
    private D360Geofence currentGeofence;
    /**
     * Cached so that add and remove both pass the same PendingIntent; remove matches geofences by
     * that intent.
     */
    private PendingIntent pendingIntent = null;



    /**
     * Constructs GeofenceSensor instance
     *
     * @param applicationContext Application context
     * @param geofencingClient   GeofencingClient instance
     * @param sharedPrefs        D360SharedPrefs instance
     * @param sensorManager      Sensor service used for location updates
     * @param executor           Executor used for persisting geofence state
     */
    public GeofenceSensor(Context applicationContext, GeofencingClient geofencingClient, D360SharedPrefs sharedPrefs, SensorService sensorManager, Executor executor) {

        super(applicationContext, D360SensorType.GEOFENCE, new D360GeofenceConfig());
        this.executor = executor;
        this.geofencingClient = geofencingClient;
        this.sharedPrefs = sharedPrefs;
        this.sensorManager = sensorManager;

        geofences = new ArrayList<>();
        gson = new Gson();

        // The stored JSON is written only after the client confirms the add, so hasGeofence never
        // reports a geofence that the platform did not accept.
        addListener = task -> {
            if (task.isSuccessful()) {
                if (currentGeofence == null) {
                    Logger.error("onResult success called with TYPE_ADD_GEOFENCE but d360Geofence is null");
                } else {
                    //Store successful geofence
                    executor.execute(() -> {
                        storeGeofence(requestId, currentGeofence);
                        Logger.info("Geofence added");
                    });
                }
            } else {
                if (currentGeofence == null) {
                    Logger.error("Failed to create geofence");
                } else {
                    String errorMessage = "Failed to create geofence: " + currentGeofence.getLatitude() + "," + currentGeofence.getLongitude();
                    Logger.error(errorMessage);
                }
            }
        };

        // On success the list is cleared on the callback thread, while the stored copy is removed
        // on the executor, so for a short time the two can disagree.
        removeListener = task -> {
            if (task.isSuccessful()) {
                //Delete the stored geofence
                executor.execute(() -> removeStoredGeofence(requestId));
                //Clear the geofence list
                geofences.clear();
                Logger.info("Geofence removed");
            } else {
                Logger.error("Failed to remove geofence");
            }
        };
    }

    @Override
    public void startStreaming() {
        //Not Implemented
    }

    @Override
    public void stopStreaming() {
        //Not Implemented
    }

    /**
     * A pending intent that is used by the geofence client to start the {@link GeofenceTransitionsIntentService} when a geofence event is triggered
     *
     * @return {@link PendingIntent} instance
     */
    private PendingIntent getGeofencePendingIntent() {

        //Reuse pending intent if we already have it
        if (pendingIntent != null) {
            return pendingIntent;
        }

        // Request code 0 together with FLAG_UPDATE_CURRENT means every call in this process
        // resolves to the same PendingIntent.
        Intent intent = new Intent(applicationContext, GeofenceTransitionsIntentService.class);

        // FLAG_MUTABLE is needed because the geofencing service fills in the transition extras
        // when it fires the intent.
        pendingIntent = PendingIntent.getService(applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        return pendingIntent;
    }

    /**
     * Creates geofence at specified coordinates
     *
     * @param latitude  Latitude
     * @param longitude Longitude
     */
    private void createGeofence(double latitude, double longitude) {

        if (DeviceInfo.isPlayServicesAvailable(applicationContext)) {

            // The cast assumes config is still the D360GeofenceConfig passed to the super
            // constructor.
            D360GeofenceConfig geofenceConfig = (D360GeofenceConfig) config;

            //Construct Geofence
            Geofence geofence = new Geofence.Builder()
                    .setRequestId(requestId)
                    .setCircularRegion(latitude, longitude, geofenceConfig.getRadius())
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                    .build();

            // Replaced rather than appended: every entry has request id "1", so the request holds
            // only the newest one even without a prior removeGeofences.
            geofences.clear();
            geofences.add(geofence);
            // Mirrors the builder values so that the stored JSON records exactly what was
            // registered.
            currentGeofence = new D360Geofence(requestId, latitude, longitude, geofenceConfig.getRadius(), Geofence.NEVER_EXPIRE, Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT);
            Logger.debug("D360Geofence instantiated and initialized");

            geofencingClient.addGeofences(buildGeofencingRequest(), getGeofencePendingIntent())
                    .addOnCompleteListener(addListener);

        } else {
            Logger.warn("Google Play services not available. Unable to create geofence.");
        }
    }

    /**
     * Deletes any existing geofence
     */
    public void removeGeofences() {

        if (DeviceInfo.isPlayServicesAvailable(applicationContext)) {

            geofencingClient.removeGeofences(getGeofencePendingIntent()).addOnCompleteListener(removeListener);

        } else {
            Logger.warn("Google Play services not available. Unable to delete geofence.");
        }
    }

    /**
     * Specifies the geofence to monitor, and the types of transitions to trigger an event for
     */
    private GeofencingRequest buildGeofencingRequest() {

        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();

        // An INITIAL_TRIGGER_ENTER flag indicates that geofencing service should trigger a
        // GEOFENCE_TRANSITION_ENTER notification when the geofence is added and if the device is within the given geofence.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);

        // Whatever the list holds at this moment goes into the request.
        builder.addGeofences(geofences);

        // Return a GeofencingRequest.
        return builder.build();
    }

    /**
     * Subscribes to location updates, which kicks off the geofence creation process once a location is returned
     */
    public void requestGeofence() {
        if (DeviceInfo.isPlayServicesAvailable(applicationContext)) {
            requestLocationUpdates();
        } else {
            Logger.warn("Google Play services not available. Unable to create geofence.");
        }
    }

    /**
     * Subscribes to location updates
     */
    private void requestLocationUpdates() {

        Logger.debug("Requesting location updates to create a geofence at the current location.");

        final D360GeofenceConfig geofenceConfig = (D360GeofenceConfig) config;
        D360SensorListener sensorListener = new D360SensorListener() {

            @Override
            public void onDataChanged(D360SensorType type, D360SensorData data) {

                D360LocationData location = (D360LocationData) data;
                String logMsg = "Updated Location: " + Double.toString(location.getLatitude()) + ", " + Double.toString(location.getLongitude());
                float accuracy = location.getAccuracy();

                // Strict comparison, for example radius 100 and accuracy 100 is ignored while 99.5
                // is accepted; updates keep arriving until one passes.
                if (accuracy  < geofenceConfig.getRadius()) {
                    Logger.debug(logMsg + "; Requesting geofence creation");
                    createGeofence(location.getLatitude(), location.getLongitude());
                    // Unsubscribing after the first accepted fix limits the flow to one geofence
                    // for each requestGeofence call.
                    unsubscribeLocation(this);
                } else {
                    Logger.debug("Minimum desired accuracy: " + geofenceConfig.getRadius() + "; Location ignored. Accuracy: " + accuracy);
                }
            }
        };

        try {
            // Each call subscribes a new listener, so calling it twice before a fix arrives can
            // create two geofences.
            sensorManager.subscribe(D360SensorType.LOCATION , sensorListener, new D360LocationConfig());
        } catch (D360Exception e) {
            Logger.exception(e, "Exception subscribing to %s", D360SensorType.LOCATION.getName());
        }
    }

    /**
     * Unsubscribes from location manager listener
     *
     * @param listener Location manager listener
     */
    private void unsubscribeLocation(D360SensorListener listener) {
        try {
            sensorManager.unsubscribe(D360SensorType.LOCATION, listener);
        } catch (D360Exception e){
            Logger.exception(e, "Exception unsubscribing to %s", D360SensorType.LOCATION.getName());
        }
    }

    /**
     * Writes {@code D360Geofence} to {@code SharedPreferences}
     *
     * @param requestId   Unique identifier
     * @param d360Geofence {@link D360Geofence} instance
     */
    private void storeGeofence(String requestId, D360Geofence d360Geofence) {
        if (d360Geofence == null) {
            Logger.warn("setGeofence called with null d360Geofence. No geofence being written to SharedPreferences.");
        } else {
            sharedPrefs.putString(requestId, gson.toJson(d360Geofence));
        }
    }

    /**
     * Removes stored geofence
     *
     * @param requestId Unique identifier
     */
    private void removeStoredGeofence(String requestId) {
        sharedPrefs.removeKey(requestId);
    }

    /**
     * Returns {@code true} if there is a {@code D360Geofence} instance
     *
     * @return True if there is a geofence
     */
    public boolean hasGeofence() {
        // Reads shared preferences and parses the JSON each time it is called; nothing is cached
        // in memory.
        return loadGeofence(requestId) != null;
    }

    /**
     * Loads {@link D360Geofence} instance from shared preference file
     *
     * @param requestId Unique identifier
     * @return Geofence instance or null if geofence does not exist
     */
    private D360Geofence loadGeofence(String requestId) {

        D360Geofence d360Geofence = null;

        String geoFenceDataJson = sharedPrefs.getString(requestId);

        // A missing or empty value means no geofence; a value that does not parse makes Gson throw
        // rather than return null.
        if (!StringUtils.isEmpty(geoFenceDataJson)) {
            d360Geofence = gson.fromJson(geoFenceDataJson, D360Geofence.class);
        }

        return d360Geofence;
    }

    /**
     * Returns the D360Geofence instance. To be used in conjunction with {@link #hasGeofence()}
     * to determine if the geofence is null.
     *
     * @return {@link D360Geofence} instance
     */
    public D360Geofence getGeofence() {
        return loadGeofence(requestId);
    }

    /**
     * Gets the core geofence information as a LatLng type for use with Google Maps.
     *
     * @return {@link LatLng} instance or null if geofence does not exist
     */
    public LatLng getGeofenceLatLng() {

        LatLng latLng = null;

        // hasGeofence already loads the value once, so this path parses the JSON twice; the null
        // check covers a value that changes in between.
        if (hasGeofence()) {
            D360Geofence geofence = loadGeofence(requestId);
            if (geofence != null) {
                latLng = new LatLng(geofence.getLatitude(), geofence.getLongitude());
            }
        }
        return latLng;
    }

}
