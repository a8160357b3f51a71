/*
 * Provides an AuthManager. get() fetches a Context and then a TrackingService from their
 * providers, and StorageModule.createAuthManager builds a new AuthManagerImpl from the two.
 */
package app.inject;

import android.content.Context;

import app.rx.AuthManager;
import app.tracking.TrackingService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModuleTransferHelperFactory implements Factory<AuthManager> {
    private final StorageModule module;

    private final Provider<Context> contextProvider;

    private final Provider<TrackingService> configProvider;

    public StorageModuleTransferHelperFactory(StorageModule module, Provider<Context> contextProvider, Provider<TrackingService> configProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
    }

    @Override
    public AuthManager get() {
        // No instance is kept, so two get() calls yield two separate AuthManagerImpl objects. A
        // null from the module throws a NullPointerException in checkNotNullFromProvides.
        return provideAuthManager(module, contextProvider.get(), configProvider.get());
    }

    public static StorageModuleTransferHelperFactory create(StorageModule module, Provider<Context> contextProvider, Provider<TrackingService> configProvider) {
        return new StorageModuleTransferHelperFactory(module, contextProvider, configProvider);
    }

    public static AuthManager provideAuthManager(StorageModule instance, Context context, TrackingService config) {
        return Preconditions.checkNotNullFromProvides(instance.createAuthManager(context, config));
    }
}
