/*
 * Provides the AdtBroadcastReceiver. get() fetches a StateHolder from its provider and passes it
 * to GeofenceModule.createBroadcastReceiver, so the receiver is tied to whatever state holder that
 * provider returns. Every get() builds a new receiver, and a null one raises a
 * NullPointerException through checkNotNullFromProvides.
 */
package app.inject;

import app.adt.AdtBroadcastReceiver;
import app.config.StateHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GeofenceModuleProcessorFactory implements Factory<AdtBroadcastReceiver> {
    private final GeofenceModule module;

    private final Provider<StateHolder> stateProvider;

    public GeofenceModuleProcessorFactory(GeofenceModule module, Provider<StateHolder> stateProvider) {
        this.module = module;
        this.stateProvider = stateProvider;
    }

    @Override
    public AdtBroadcastReceiver get() {
        return provideBroadcastReceiver(module, stateProvider.get());
    }

    public static GeofenceModuleProcessorFactory create(GeofenceModule module, Provider<StateHolder> stateProvider) {
        return new GeofenceModuleProcessorFactory(module, stateProvider);
    }

    public static AdtBroadcastReceiver provideBroadcastReceiver(GeofenceModule instance, StateHolder stateHolder) {
        return Preconditions.checkNotNullFromProvides(instance.createBroadcastReceiver(stateHolder));
    }
}
