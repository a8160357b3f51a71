/*
 * Exposes a TransferUploader under the FileUploader interface. get() pulls it from
 * transferUploaderProvider, and StorageModule.bindFileUploader returns that same object unchanged.
 * The factory creates nothing itself, so reuse across calls depends entirely on the provider. A
 * null fails in checkNotNullFromProvides with a NullPointerException.
 */
package app.inject;

import upload.FileUploader;
import upload.TransferUploader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModuleRegistryFactory implements Factory<FileUploader> {
    private final StorageModule module;

    private final Provider<TransferUploader> transferUploaderProvider;

    public StorageModuleRegistryFactory(StorageModule module, Provider<TransferUploader> transferUploaderProvider) {
        this.module = module;
        this.transferUploaderProvider = transferUploaderProvider;
    }

    @Override
    public FileUploader get() {
        return provideFileUploader(module, transferUploaderProvider.get());
    }

    public static StorageModuleRegistryFactory create(StorageModule module, Provider<TransferUploader> transferUploaderProvider) {
        return new StorageModuleRegistryFactory(module, transferUploaderProvider);
    }

    public static FileUploader provideFileUploader(StorageModule instance, TransferUploader uploader) {
        return Preconditions.checkNotNullFromProvides(instance.bindFileUploader(uploader));
    }
}
