/*
 * Provides the S3 TransferUtility. get() fetches a Context and an AmazonS3 client, then
 * StorageModule.createTransferUtility sets up the network loss handler for that Context and builds
 * the utility on the client.
 */
package app.inject;

import android.content.Context;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModuleTransferUtilityFactory implements Factory<TransferUtility> {
    private final StorageModule module;

    private final Provider<Context> contextProvider;

    private final Provider<AmazonS3> s3Provider;

    public StorageModuleTransferUtilityFactory(StorageModule module, Provider<Context> contextProvider, Provider<AmazonS3> s3Provider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.s3Provider = s3Provider;
    }

    @Override
    public TransferUtility get() {
        // Each get() builds a new TransferUtility around whichever client s3Provider returns at
        // that moment, and that utility uses the client for its transfers.
        return provideTransferUtility(module, contextProvider.get(), s3Provider.get());
    }

    public static StorageModuleTransferUtilityFactory create(StorageModule module, Provider<Context> contextProvider, Provider<AmazonS3> s3Provider) {
        return new StorageModuleTransferUtilityFactory(module, contextProvider, s3Provider);
    }

    public static TransferUtility provideTransferUtility(StorageModule instance, Context context, AmazonS3 s3Client) {
        return Preconditions.checkNotNullFromProvides(instance.createTransferUtility(context, s3Client));
    }
}
