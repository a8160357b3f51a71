package app.inject;

import upload.FileUploader;
import upload.TransferUploader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory that exposes the transfer uploader as the FileUploader interface.
 */
public final class StorageModuleRegistryFactory implements Factory<FileUploader> {
    private final StorageModule module;

    private final Provider<TransferUploader> registryProvider;

    public StorageModuleRegistryFactory(StorageModule module, Provider<TransferUploader> registryProvider) {
        this.module = module;
        this.registryProvider = registryProvider;
    }

    @Override
    public FileUploader get() {
        return provideRegistry(module, registryProvider.get());
    }

    public static StorageModuleRegistryFactory create(StorageModule module, Provider<TransferUploader> registryProvider) {
        return new StorageModuleRegistryFactory(module, registryProvider);
    }

    /**
     * Throws if the module returns null.
     */
    public static FileUploader provideRegistry(StorageModule instance, TransferUploader registry) {
        return Preconditions.checkNotNullFromProvides(instance.bindRegistry(registry));
    }
}
