/*
 * Static setters that fill AdtMonitoringState's three package-visible dependencies. All three are
 * read during onEnter, so they must be set by the injection call at its start.
 */
package adt.state;

import app.sensor2.SensorService;
import app.tracking.TrackingService;
import dagger.MembersInjector;
import geofence.GeofenceSensor;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public abstract class AdtMonitoringStateMembersInjector implements MembersInjector {

  public static void injectTrackingService(AdtMonitoringState instance,
      TrackingService trackingService) {
    instance.trackingService = trackingService;
  }

  public static void injectGeofenceSensor(AdtMonitoringState instance,
      GeofenceSensor geofenceSensor) {
    instance.geofenceSensor = geofenceSensor;
  }

  public static void injectSensorManager(AdtMonitoringState instance, SensorService sensorManager) {
    instance.sensorManager = sensorManager;
  }
}
