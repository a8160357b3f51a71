/*
 * Collecting state of the UBI machine. On entry it builds a session id, then starts a sensor
 * recorder for eleven sensor types and a crash monitor for nine, both keyed by that id. On exit it
 * stops both. A driving stop moves to inactive, and a driving start is ignored.
 */
package ubi.state;

import android.content.Context;

import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.Driver360;

import java.util.UUID;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.sensor.SensorController;
import app.sensor.SensorRecorder;
import app.tracking.TrackingService;
import crash.CrashMonitor;
import app.config.StateHolder;
import logging.Logger;

public class UbiCollectionState extends AbstractUbiState {

    public TrackingService trackingService;

    private SensorController sensorCollector;
    private SensorController backgroundCollector;

    /**
     * The read/write lock guards sessionId between the write in onEnter and readers such as
     * UbiDrivingListener.getSessionId.
     */
    private ReadWriteLock stateLock = new ReentrantReadWriteLock();
    private String sessionId;

    UbiCollectionState(Context context) {
        super(context);
    }

    @Override
    public void onEnter() {
        Logger.debug("Entered UbiCollectionState");

        Driver360.getComponent().inject(this);

        // For example, with a stored suffix "night" the id becomes "<uuid>_night"; without one it
        // is just the UUID.
        String clientSessionId = UUID.randomUUID().toString();
        // If injection left trackingService null, the suffix step is skipped and the plain UUID is
        // used.
        if (trackingService != null) {
            // A stored suffix is appended once and then cleared
            String subId = trackingService.getFileSuffix();
            if (subId != null) {
                clientSessionId = clientSessionId + "_" + subId;
                trackingService.setFileSuffix(null);
            }
        }
        setSessionId(clientSessionId);
        Logger.debug("Session id: " + getSessionId());

        D360SensorType[] sensors = {
                D360SensorType.LOCATION,
                D360SensorType.MOTION_ACTIVITY,
                D360SensorType.ACCELEROMETER,
                D360SensorType.LINEAR_ACCELEROMETER,
                D360SensorType.GYROSCOPE,
                D360SensorType.GYROSCOPE_UNCALIBRATED,
                D360SensorType.MAGNETIC_FIELD,
                D360SensorType.MAGNETIC_FIELD_UNCALIBRATED,
                D360SensorType.ROTATION_VECTOR,
                D360SensorType.BAROMETER,
                D360SensorType.BATTERY,
        };
        // The field is read directly here because it was set on this same call path just above.
        sensorCollector = new SensorRecorder(context, sessionId, sensors);
        sensorCollector.start();

        D360SensorType[] backgroundSensors = {
                D360SensorType.ACCELEROMETER,
                D360SensorType.LINEAR_ACCELEROMETER,
                D360SensorType.ROTATION_VECTOR,
                D360SensorType.GYROSCOPE,
                D360SensorType.GYROSCOPE_UNCALIBRATED,
                D360SensorType.MAGNETIC_FIELD,
                D360SensorType.MAGNETIC_FIELD_UNCALIBRATED,
                D360SensorType.BATTERY,
                D360SensorType.LOCATION
        };

        backgroundCollector = new CrashMonitor(context, sessionId, backgroundSensors);
        backgroundCollector.start();
    }

    @Override
    public void onExit() {
        Logger.debug("Exited UbiCollectionState");

        // Both collectors are created only in onEnter, so onExit relies on onEnter having run.
        sensorCollector.stop();
        backgroundCollector.stop();
    }

    @Override
    public void onDrivingStarted(StateHolder stateHolder) { }

    @Override
    public void onDrivingStopped(StateHolder stateHolder) {
        stateHolder.setState(new UbiInactiveState(context));
    }

    /**
     * Returns null until onEnter has set the id.
     */
    String getSessionId() {
        stateLock.readLock().lock();
        try {
            return sessionId;
        } finally {
            stateLock.readLock().unlock();
        }
    }

    private void setSessionId(String sessionId) {
        stateLock.writeLock().lock();
        try {
            this.sessionId = sessionId;
        } finally {
            stateLock.writeLock().unlock();
        }
    }
}
