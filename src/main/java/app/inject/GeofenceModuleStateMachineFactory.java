/*
 * Provides a StateHolder for the geofence flow. get() takes a Context and calls
 * GeofenceModule.createStateMachine, which wraps a new AdtInactiveState in a new AdtStateMachine.
 * Each call therefore starts a separate machine in that state instead of sharing one.
 */
package app.inject;

import android.content.Context;

import app.config.StateHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GeofenceModuleStateMachineFactory implements Factory<StateHolder> {
    private final GeofenceModule module;

    private final Provider<Context> contextProvider;

    public GeofenceModuleStateMachineFactory(GeofenceModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public StateHolder get() {
        return provideStateMachine(module, contextProvider.get());
    }

    public static GeofenceModuleStateMachineFactory create(GeofenceModule module, Provider<Context> contextProvider) {
        return new GeofenceModuleStateMachineFactory(module, contextProvider);
    }

    public static StateHolder provideStateMachine(GeofenceModule instance, Context context) {
        return Preconditions.checkNotNullFromProvides(instance.createStateMachine(context));
    }
}
