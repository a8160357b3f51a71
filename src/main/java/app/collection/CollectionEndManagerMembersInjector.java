/*
 * Static setters that each assign one injected service straight to a package-visible field of a
 * CollectionEndManager, with no checks.
 */
package app.collection;

import dagger.MembersInjector;

import app.sensor2.SensorService;
import app.tracking.TrackingService;

public abstract class CollectionEndManagerMembersInjector implements MembersInjector<CollectionEndManager> {
  public static void injectConfigStore(CollectionEndManager instance,
      TrackingService configStore) {
    instance.configStore = configStore;
  }

  public static void injectSensorManager(CollectionEndManager instance,
      SensorService sensorManager) {
    instance.sensorManager = sensorManager;
  }
}
