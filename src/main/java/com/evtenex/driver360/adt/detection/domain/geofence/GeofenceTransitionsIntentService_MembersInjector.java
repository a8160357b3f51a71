/*
 * Dagger members injector that sets the sensor by assigning the service's package-private
 * dataSource field directly.
 */
package com.evtenex.driver360.adt.detection.domain.geofence;

import dagger.MembersInjector;
import geofence.GeofenceSensor;

public abstract class GeofenceTransitionsIntentService_MembersInjector
        implements MembersInjector<GeofenceTransitionsIntentService> {

    public static void injectDataSource(GeofenceTransitionsIntentService instance, GeofenceSensor dataSource) {
        instance.dataSource = dataSource;
    }
}
