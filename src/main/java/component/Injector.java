/*
 * Declares the field-injection entry points a component must offer: one inject overload for each
 * of thirteen types. An implementation sets the given object's fields and returns nothing. The
 * caller creates the object and must call the matching overload before using any injected field.
 */
package component;

import adt.state.AdtDrivingState;
import adt.state.AdtMonitoringState;

import app.collection.CollectionEndManager;
import app.lbt.LbtCollectionState;
import app.sensor.SensorRecorder;
import app.upload.SessionArchiver;

import com.evtenex.driver360.Driver360;
import com.evtenex.driver360.adt.detection.domain.geofence.GeofenceTransitionsIntentService;
import com.evtenex.driver360.domain.sensor.D360Wifi;
import com.evtenex.driver360.domain.sensor.ForegroundService;

import crash.CrashFileUploader;
import crash.CrashMonitor;

import ubi.state.UbiCollectionState;

public interface Injector {
    void inject(AdtDrivingState adtDrivingState);

    void inject(AdtMonitoringState adtState);

    void inject(UbiCollectionState ubiState);

    void inject(SensorRecorder sensorRecorder);

    void inject(CrashFileUploader crashFileUploader);

    void inject(CrashMonitor crashMonitor);

    void inject(Driver360 driver360);

    void inject(GeofenceTransitionsIntentService geofenceTransitionsIntentService);

    void inject(D360Wifi d360Wifi);

    void inject(ForegroundService foregroundService);

    void inject(CollectionEndManager collectionEndManager);

    void inject(SessionArchiver sessionArchiver);

    void inject(LbtCollectionState lbtState);
}
