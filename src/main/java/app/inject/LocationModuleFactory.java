/*
 * Provides the SensorService. get() fetches a Context, then LocationModule.createSensorService
 * builds a new SensorManager2. A null result makes checkNotNullFromProvides throw a
 * NullPointerException.
 */
package app.inject;

import android.content.Context;

import app.sensor2.SensorService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocationModuleFactory implements Factory<SensorService> {
    private final LocationModule module;

    private final Provider<Context> contextProvider;

    /**
     * The provider is kept instead of a Context, so the Context is only requested when get() runs,
     * once per call.
     */
    public LocationModuleFactory(LocationModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public SensorService get() {
        return provideSensorService(module, contextProvider.get());
    }

    public static LocationModuleFactory create(LocationModule module, Provider<Context> contextProvider) {
        return new LocationModuleFactory(module, contextProvider);
    }

    public static SensorService provideSensorService(LocationModule instance, Context context) {
        return Preconditions.checkNotNullFromProvides(instance.createSensorService(context));
    }
}
