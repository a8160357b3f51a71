/*
 * Provides the GeofencingClient. get() takes a Context from its provider and calls
 * GeofenceModule.createGeofencingClient, which asks LocationServices for a client bound to that
 * Context.
 */
package app.inject;

import android.content.Context;

import com.google.android.gms.location.GeofencingClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GeofenceModuleClientFactory implements Factory<GeofencingClient> {
    private final GeofenceModule module;

    private final Provider<Context> contextProvider;

    public GeofenceModuleClientFactory(GeofenceModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public GeofencingClient get() {
        // No client is cached here, so each get() asks LocationServices again. A null result
        // raises a NullPointerException through checkNotNullFromProvides.
        return provideGeofencingClient(module, contextProvider.get());
    }

    public static GeofenceModuleClientFactory create(GeofenceModule module, Provider<Context> contextProvider) {
        return new GeofenceModuleClientFactory(module, contextProvider);
    }

    public static GeofencingClient provideGeofencingClient(GeofenceModule instance, Context context) {
        return Preconditions.checkNotNullFromProvides(instance.createGeofencingClient(context));
    }
}
