/*
 * Exposes a TrackingServiceImpl under the TrackingService interface. get() fetches the
 * implementation from its provider and passes it through StorageModule.bindConfig, which returns
 * the same object. Any sharing of instances therefore comes from configProvider, and a null
 * implementation raises a NullPointerException in checkNotNullFromProvides.
 */
package app.inject;

import app.tracking.TrackingServiceImpl;
import app.tracking.TrackingService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModuleConfigFactory implements Factory<TrackingService> {
    private final StorageModule module;

    private final Provider<TrackingServiceImpl> configProvider;

    public StorageModuleConfigFactory(StorageModule module, Provider<TrackingServiceImpl> configProvider) {
        this.module = module;
        this.configProvider = configProvider;
    }

    @Override
    public TrackingService get() {
        return provideConfig(module, configProvider.get());
    }

    public static StorageModuleConfigFactory create(StorageModule module, Provider<TrackingServiceImpl> configProvider) {
        return new StorageModuleConfigFactory(module, configProvider);
    }

    public static TrackingService provideConfig(StorageModule instance, TrackingServiceImpl config) {
        return Preconditions.checkNotNullFromProvides(instance.bindConfig(config));
    }
}
