/*
 * Watches location, motion activity and location mode data to decide when a collection should end,
 * feeding each reading to one of three TriggerStrategy objects built from the session config.
 * start injects the services, builds the strategies, pairs sensor types with listeners, subscribes
 * each pair and drops those whose subscription threw. stop resets the strategies and unsubscribes
 * the remaining pairs. The started flag turns repeated start or stop calls into no-ops.
 */
package app.collection;

import android.content.Context;

import com.evtenex.driver360.D360Exception;
import com.evtenex.driver360.D360SensorListener;
import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.Driver360;
import com.evtenex.driver360.adt.config.SessionConfig;
import com.evtenex.driver360.domain.data.D360LocationSettingsData;
import com.evtenex.driver360.domain.data.D360MotionData;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import app.config.LogDestination;
import app.sensor.BaseSensorController;
import app.sensor2.SensorService;
import app.tracking.TrackingService;
import app.trigger2.DrivingTimerStrategy;
import app.trigger2.LocationModeStrategy;
import app.trigger2.MotionEndStrategy;
import app.trigger2.TriggerStrategy;

import logging.Logger;

/**
 * State manager for determining if collection should end. Listens for location, motion activity and
 * location mode sensor data and passes it to the end-of-collection strategies.
 * <p> The strategies are configured from the session config (timeout, GPS speed threshold and
 * motion confidence threshold).
 */

public class CollectionEndManager extends BaseSensorController {
    /**
     * Supplies both the session config and the per-sensor config passed to subscribe.
     */
    @Inject TrackingService configStore;
    @Inject SensorService sensorManager;

    /**
     * Set in createListeners; the lambdas built in createSensorPairs read these fields when data
     * arrives, not when the lambdas are created.
     */
    private TriggerStrategy locationListener;
    private TriggerStrategy motionListener;
    private TriggerStrategy locationModeListener;

    private final D360SensorType[] collectionSensorTypes;

    private List<SensorPair> sensorPairs; //Desired sensor/listener pairs for actively looking for end of collection
    private List<SensorPair> failedSensorPairs; //Sensor/listener pairs that resulted in exception when subscribing.

    public CollectionEndManager(Context context, D360SensorType[] sensorTypes) {
        super(context);
        collectionSensorTypes = sensorTypes;
    }

    @Override
    public void start(){
        if(!isStarted()) {
            // Injection must come first: createListeners reads configStore and subscribeSensors
            // uses sensorManager, both filled by this call.
            Driver360.getComponent().inject(this);

            createListeners(context);
            createSensorPairs();
            subscribeSensors();
            // Pairs whose subscription threw are removed, so that stop does not try to unsubscribe
            // them.
            removeFailedPairs();

            started = true;
        }
    }

    @Override
    public void stop() {
        if(isStarted()) {
            stopListeners();
            unsubscribeSensors();

            started = false;
        }
    }

    private void createListeners(Context context) {
        SessionConfig sessionConfig;
        try {
            // Falls back to a default SessionConfig when the store throws, so all three strategies
            // are still created.
            sessionConfig = (SessionConfig) configStore.getAppConfig(LogDestination.SESSION);
        } catch (D360Exception e) {
            Logger.warn("Failed to get session config. Using defaults.", e);
            sessionConfig = new SessionConfig();
        }

        locationListener = new DrivingTimerStrategy(context, sessionConfig.getTimeout(),
                sessionConfig.getLocationSpeedThreshold(),sessionConfig.getMotionConfidenceThreshold()
        );

        motionListener = new MotionEndStrategy(context, sessionConfig.getMotionConfidenceThreshold());
        locationModeListener = new LocationModeStrategy(context);
    }

    private void stopListeners() {
        if (locationListener != null) {
            locationListener.reset();
        }
        if (motionListener != null) {
            motionListener.reset();
        }
        if( locationModeListener != null) {
            locationModeListener.reset();
        }
    }

    private void createSensorPairs(){
        if(collectionSensorTypes == null || collectionSensorTypes.length == 0) {
            Logger.error("Cannot init collection end sensors listeners. mCollectionSensorTypes is null or empty");
            return;
        }

        // This one listener serves both LOCATION and MOTION_ACTIVITY and passes the data to the
        // driving timer strategy uncast. The other two listeners cast the data to their own types,
        // so each can only be paired with the sensor type whose data matches the cast.
        D360SensorListener locationListener = (d360SensorType, d360SensorData) -> CollectionEndManager.this.locationListener.evaluate(d360SensorData);
        sensorPairs = new ArrayList<>();
        sensorPairs.add(new SensorPair(D360SensorType.LOCATION, locationListener));
        sensorPairs.add(new SensorPair(D360SensorType.MOTION_ACTIVITY, locationListener));
        sensorPairs.add(new SensorPair(D360SensorType.MOTION_ACTIVITY, (d360SensorType, d360SensorData) -> motionListener.evaluate((D360MotionData) d360SensorData)));
        sensorPairs.add(new SensorPair(D360SensorType.LOCATION_MODE, (d360SensorType, d360SensorData) -> locationModeListener.evaluate((D360LocationSettingsData) d360SensorData)));
    }

    private void removeFailedPairs() {
        if (failedSensorPairs != null) {
            for(SensorPair sensorPair : failedSensorPairs) {
                // SensorPair does not override equals, so remove matches by identity;
                // MOTION_ACTIVITY has two pairs, and only the one that failed is dropped.
                sensorPairs.remove(sensorPair);
            }
        }
    }

    private void subscribeSensors() {
        if(sensorPairs == null) {
            Logger.error("Cannot subscribe collection end sensors. monitoringSensorPairs is null");
            return;
        }

        for(SensorPair sensorPair : sensorPairs) {
            try {
                sensorManager.subscribe(sensorPair.getSensorType(), sensorPair.getListener(), configStore.getSensorConfig(sensorPair.getSensorType()));
            }catch(D360Exception e) {
                Logger.exception(e, "Exception subscribing to collection end sensor %s", sensorPair.getSensorType().getName());
                // The list is created only on the first failure, so it stays null when every
                // subscription succeeds, which removeFailedPairs checks for.
                if (failedSensorPairs == null) {
                    failedSensorPairs = new ArrayList<>();
                }
                failedSensorPairs.add(sensorPair);
            }
        }
    }

    private void unsubscribeSensors(){
        // sensorPairs stays null when no sensor types were given, because createSensorPairs
        // returns early.
        if(sensorPairs == null) {
            Logger.error("Cannot unsubscribe collection end sensors. mSensorListeners is null");
            return;
        }

        // Errors are logged per pair, so one failure does not stop the remaining listeners from
        // being unsubscribed.
        for(SensorPair sensorPair : sensorPairs) {
            try {
                sensorManager.unsubscribe(sensorPair.getSensorType(), sensorPair.getListener());
            }catch(D360Exception e) {
                Logger.exception(e, "Exception unsubscribing to collection end sensor %s", sensorPair.getSensorType().getName());
            }
        }
    }

    /**
     * Binds a sensor type to its listener; unsubscribe reuses the listener stored in the pair, so
     * it is the same object that was subscribed.
     */
    private class SensorPair {
        private D360SensorType sensorType;
        private D360SensorListener listener;

        SensorPair(D360SensorType sensorType, D360SensorListener listener) {
            this.sensorType = sensorType;
            this.listener = listener;
        }

        public D360SensorListener getListener() {
            return listener;
        }

        public D360SensorType getSensorType() {
            return sensorType;
        }
    }
}
