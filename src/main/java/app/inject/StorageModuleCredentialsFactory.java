/*
 * Provides the AWSCredentialsProvider. get() fetches a Context and then a TrackingService, and
 * StorageModule.createCredentials builds a new CognitoCachingCredentialsProvider in us-east-2 from
 * the config's getAid() value.
 */
package app.inject;

import android.content.Context;

import app.tracking.TrackingService;
import com.amazonaws.auth.AWSCredentialsProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModuleCredentialsFactory implements Factory<AWSCredentialsProvider> {
    private final StorageModule module;

    private final Provider<Context> contextProvider;

    private final Provider<TrackingService> configProvider;

    public StorageModuleCredentialsFactory(StorageModule module, Provider<Context> contextProvider, Provider<TrackingService> configProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
    }

    @Override
    public AWSCredentialsProvider get() {
        // Nothing is cached here, so each get() builds a separate credentials provider. Sharing
        // one instance needs whoever holds this factory to keep the result.
        return provideCredentials(module, contextProvider.get(), configProvider.get());
    }

    public static StorageModuleCredentialsFactory create(StorageModule module, Provider<Context> contextProvider, Provider<TrackingService> configProvider) {
        return new StorageModuleCredentialsFactory(module, contextProvider, configProvider);
    }

    public static AWSCredentialsProvider provideCredentials(StorageModule instance, Context context, TrackingService config) {
        return Preconditions.checkNotNullFromProvides(instance.createCredentials(context, config));
    }
}
