package adt.state;

import app.sensor2.SensorService;
import app.tracking.TrackingService;
import dagger.MembersInjector;
import geofence.GeofenceSensor;

/**
 * Each setter writes a package-visible field, so these fields cannot become private.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public abstract class AdtMonitoringStateMembersInjector implements MembersInjector {

  public static void injectDrivingEventLogger(AdtMonitoringState instance,
      TrackingService drivingEventLogger) {
    instance.drivingEventLogger = drivingEventLogger;
  }

  public static void injectConfigProvider(AdtMonitoringState instance,
      GeofenceSensor configProvider) {
    instance.configProvider = configProvider;
  }

  public static void injectSensorManager(AdtMonitoringState instance, SensorService sensorManager) {
    instance.sensorManager = sensorManager;
  }
}
