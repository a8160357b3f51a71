/*
 * Watches for the start of a drive. On entry it injects its dependencies, reads the session config
 * to build motion and wifi start strategies, makes sure a geofence exists and subscribes motion
 * and wifi sensors. Those listeners forward each reading to the matching strategy. On exit it
 * removes the geofence and unsubscribes only the sensors that subscribed successfully. A driving
 * start records its reason and moves to driving, a monitoring stop moves to inactive, and a
 * driving end only records its reason.
 */
package adt.state;

import android.content.Context;

import com.evtenex.driver360.D360Exception;
import com.evtenex.driver360.D360SensorListener;
import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.Driver360;
import com.evtenex.driver360.adt.AdtStateMachine;
import com.evtenex.driver360.adt.config.SessionConfig;
import com.evtenex.driver360.domain.data.D360MotionData;
import com.evtenex.driver360.domain.data.D360SensorData;
import com.evtenex.driver360.domain.data.D360WifiData;
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

import app.config.LogDestination;
import app.config.StateHolder;
import app.sensor2.SensorService;
import app.start.MotionStartStrategy;
import app.start.StartStrategy;
import app.start.WifiStartStrategy;
import app.tracking.TrackingService;
import app.util.DeviceInfo;
import geofence.GeofenceSensor;
import lifecycle.PermissionHelper;
import logging.Logger;

public class AdtMonitoringState extends AbstractAdtState {

    GeofenceSensor geofenceSensor;
    TrackingService trackingService;
    SensorService sensorManager;
    private StartStrategy motionHandler;
    private StartStrategy wifiHandler;
    /**
     * Both flags start true but are overwritten by the subscribe results in startMonitoring;
     * stopSensors reads them so a sensor whose subscribe failed is not unsubscribed.
     */
    private boolean motionActive = true;
    private boolean wifiActive = true;

    /**
     * The cast assumes the MOTION_ACTIVITY sensor, the only one this listener is subscribed to,
     * delivers D360MotionData. motionHandler is set in onEnter before subscription, so it is not
     * null when data arrives.
     */
    private final D360SensorListener motionListener = new D360SensorListener() {
        public void onDataChanged(D360SensorType sensorType, D360SensorData data) {
            motionHandler.handleMotionData((D360MotionData) data);
        }
    };

    /**
     * Same pattern for wifi: subscribed only to WIFI, data cast to D360WifiData, handler built
     * before subscription.
     */
    private final D360SensorListener wifiListener = (sensorType, data) -> wifiHandler.handleWifiData((D360WifiData) data);

    AdtMonitoringState(Context context) {
        super(context);
    }

    @Override
    public void onEnter() {
        Logger.debug("Entered AdtMonitoringState");
        // Injection must come first, because the config loaders below and startMonitoring read
        // trackingService, geofenceSensor and sensorManager.
        Driver360.getComponent().inject(this);

        int motionConfidenceThreshold = loadMotionConfidenceThreshold();

        motionHandler = new MotionStartStrategy(context, motionConfidenceThreshold);
        wifiHandler = new WifiStartStrategy(context, loadSessionConfig(), trackingService);

        // Monitoring starts only after both handlers exist, so the listeners never call a null
        // strategy.
        startMonitoring();
    }

    @Override
    public void onExit() {
        Logger.debug("Exited AdtMonitoringState");

        stopSensors();
    }

    @Override
    public void onMonitoringStarted(StateHolder stateHolder) { }

    @Override
    public void onMonitoringStopped(StateHolder stateHolder) {
        stateHolder.setState(new AdtInactiveState(context));
    }

    @Override
    public void onDrivingStarted(StateHolder stateHolder) {
        String startReason = ((AdtStateMachine) stateHolder).getDriveStartReason();
        if (startReason != null) {
            trackingService.setDriveStartReason(startReason);
        }

        stateHolder.setState(new AdtDrivingState(context));
    }

    @Override
    public void onDrivingEnded(StateHolder stateHolder) {
        // The machine stays in monitoring; only the end reason is stored, and a null reason is
        // ignored.
        String endReason = ((AdtStateMachine) stateHolder).getDriveEndReason();
        if (endReason != null) {
            trackingService.setDriveEndReason(endReason);
        }
    }

    /**
     * On D360Exception it falls back to a default SessionConfig and its threshold.
     * loadSessionConfig fetches the same config again, so each entry reads the session config
     * twice.
     */
    private int loadMotionConfidenceThreshold() {
        SessionConfig sessionConfig;

        try {
            sessionConfig = (SessionConfig) trackingService.getAppConfig(LogDestination.SESSION);
        } catch (D360Exception e) {
            sessionConfig = new SessionConfig();
            Logger.warn("Exception getting session config. Using default motionConfidenceThreshold: %d",
                    sessionConfig.getMotionConfidenceThreshold());
        }

        return sessionConfig.getMotionConfidenceThreshold();
    }

    private SessionConfig loadSessionConfig() {
        SessionConfig sessionConfig;

        try {
            sessionConfig = (SessionConfig) trackingService.getAppConfig(LogDestination.SESSION);
        } catch (D360Exception e) {
            sessionConfig = new SessionConfig();
            Logger.warn("Exception getting session config. Using default wifiReconnectTimeThreshold and wifiDisconnectStartSessionDelay: %d, %d",
                    sessionConfig.getWifiReconnectTimeThreshold(), sessionConfig.getWifiDisconnectStartSessionDelay());
        }

        return sessionConfig;
    }

    private void startMonitoring() {
        ensureGeofence();

        // Each subscription is attempted regardless of whether the other succeeded.
        motionActive = subscribeSensor(D360SensorType.MOTION_ACTIVITY, motionListener);
        wifiActive = subscribeSensor(D360SensorType.WIFI, wifiListener);
    }

    private void stopSensors() {
        removeGeofence();

        if (motionActive) {
            unsubscribeSensor(D360SensorType.MOTION_ACTIVITY, motionListener);
        }

        if (wifiActive) {
            unsubscribeSensor(D360SensorType.WIFI, wifiListener);
        }
    }

    /**
     * Returns true once subscribe completes without throwing and false on D360Exception, which is
     * logged; the result becomes the matching active flag.
     */
    private boolean subscribeSensor(D360SensorType sensorType, D360SensorListener sensorListener) {
        try {
            sensorManager.subscribe(sensorType, sensorListener, trackingService.getSensorConfig(sensorType));
            return true;
        } catch (D360Exception e) {
            Logger.error(e, "Exception subscribing %s sensor", sensorType.getName());
            return false;
        }
    }

    /**
     * A failure here is logged and swallowed so the other sensor and onExit still complete.
     */
    private void unsubscribeSensor(D360SensorType sensorType, D360SensorListener sensorListener) {
        try {
            sensorManager.unsubscribe(sensorType, sensorListener);
        } catch (D360Exception e) {
            Logger.error(e, "Exception unsubscribing %s sensor", sensorType.getName());
        }
    }

    /**
     * Checks run in order: an existing geofence is kept and logged; otherwise a new one is
     * requested only if fine location permission is granted and high accuracy location is on. Each
     * failed check only logs, so monitoring continues without a geofence.
     */
    private void ensureGeofence() {
        if (geofenceSensor.hasGeofence()) {
            LatLng latLng = geofenceSensor.getGeofenceLatLng();
            Logger.info("Geofence found at %f, %f", latLng.latitude, latLng.longitude);
        } else if (!PermissionHelper.hasPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            Logger.warn("Attempted to create a geofence but the location permission has not been allowed");
        } else if (!DeviceInfo.isHighAccuracyLocationEnabled(context)) {
            Logger.warn("Attempted to create a geofence but the location setting is off or is not set to high accuracy");
        } else {
            geofenceSensor.requestGeofence();
        }
    }

    /**
     * Does nothing when no geofence exists; otherwise logs its position and removes all geofences.
     */
    private void removeGeofence() {
        if (geofenceSensor.hasGeofence()) {
            LatLng latLng = geofenceSensor.getGeofenceLatLng();
            Logger.info(String.format(Locale.US, "Removing geofence at %f, %f", latLng.latitude, latLng.longitude));
            geofenceSensor.removeGeofences();
        }
    }
}
