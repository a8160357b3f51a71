/*
 * Provides a TrackingContextHolder with no inputs. Each get() asks
 * StorageModule.createContextHolder, which returns a new TrackingContextHolderImpl, so separate
 * calls never share holder state unless the caller keeps the result.
 */
package app.inject;

import app.session.TrackingContextHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StorageModuleStoreFactory implements Factory<TrackingContextHolder> {
    private final StorageModule module;

    public StorageModuleStoreFactory(StorageModule module) {
        this.module = module;
    }

    @Override
    public TrackingContextHolder get() {
        return provideContextHolder(module);
    }

    public static StorageModuleStoreFactory create(StorageModule module) {
        return new StorageModuleStoreFactory(module);
    }

    public static TrackingContextHolder provideContextHolder(StorageModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.createContextHolder());
    }
}
