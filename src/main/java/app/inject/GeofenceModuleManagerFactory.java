/*
 * Builds the GeofenceSensor from five dependencies, each pulled from its own Provider: Context,
 * D360SharedPrefs, GeofencingClient, SensorService and Executor. get() resolves them in that order
 * and passes them to provideGeofenceManager. That method calls
 * GeofenceModule.createGeofenceManager and rejects a null result. Nothing is cached, so each get()
 * constructs a new GeofenceSensor and asks every provider again.
 */
package app.inject;

import android.content.Context;

import app.sensor2.SensorService;
import geofence.GeofenceSensor;
import com.evtenex.driver360.internal.data.preferences.D360SharedPrefs;
import com.google.android.gms.location.GeofencingClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * Implements Dagger's Factory<GeofenceSensor>, so a component can hold it as a Provider and call
 * get() whenever a sensor is needed.
 */
public final class GeofenceModuleManagerFactory implements Factory<GeofenceSensor> {
    private final GeofenceModule module;

    private final Provider<Context> contextProvider;

    private final Provider<D360SharedPrefs> prefsProvider;

    private final Provider<GeofencingClient> clientProvider;

    private final Provider<SensorService> sensorServiceProvider;

    private final Provider<Executor> executorProvider;

    /**
     * The constructor only stores the providers and calls none of them, so dependencies are
     * resolved later, on each get().
     */
    public GeofenceModuleManagerFactory(GeofenceModule module,
                                        Provider<Context> contextProvider,
                                        Provider<D360SharedPrefs> prefsProvider,
                                        Provider<GeofencingClient> clientProvider,
                                        Provider<SensorService> sensorServiceProvider,
                                        Provider<Executor> executorProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.prefsProvider = prefsProvider;
        this.clientProvider = clientProvider;
        this.sensorServiceProvider = sensorServiceProvider;
        this.executorProvider = executorProvider;
    }

    @Override
    public GeofenceSensor get() {
        // Providers are called in parameter order, so if one throws, the ones after it are never
        // asked and no sensor is built.
        return provideGeofenceManager(module,
                contextProvider.get(),
                prefsProvider.get(),
                clientProvider.get(),
                sensorServiceProvider.get(),
                executorProvider.get());
    }

    /**
     * Static shorthand for the constructor with the same argument order, so callers can build the
     * factory without using new.
     */
    public static GeofenceModuleManagerFactory create(GeofenceModule module,
                                                      Provider<Context> contextProvider,
                                                      Provider<D360SharedPrefs> prefsProvider,
                                                      Provider<GeofencingClient> clientProvider,
                                                      Provider<SensorService> sensorServiceProvider,
                                                      Provider<Executor> executorProvider) {
        return new GeofenceModuleManagerFactory(module,
                contextProvider,
                prefsProvider,
                clientProvider,
                sensorServiceProvider,
                executorProvider);
    }

    /**
     * The module and this method take prefs before client, while the GeofenceSensor constructor
     * takes client first; the module call reorders them, so keep both orders in step.
     */
    public static GeofenceSensor provideGeofenceManager(GeofenceModule instance, Context context, D360SharedPrefs prefs, GeofencingClient client, SensorService sensorService, Executor executor) {
        return Preconditions.checkNotNullFromProvides(instance.createGeofenceManager(context, prefs, client, sensorService, executor));
    }
}
