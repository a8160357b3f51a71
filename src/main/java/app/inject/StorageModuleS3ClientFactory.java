/*
 * Provides the AmazonS3 client. get() fetches an AWSCredentialsProvider, then
 * StorageModule.createS3Client builds a new AmazonS3Client for Regions.US_EAST_2 that uses those
 * credentials.
 */
package app.inject;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.services.s3.AmazonS3;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModuleS3ClientFactory implements Factory<AmazonS3> {
    private final StorageModule module;

    private final Provider<AWSCredentialsProvider> credentialsProvider;

    public StorageModuleS3ClientFactory(StorageModule module, Provider<AWSCredentialsProvider> credentialsProvider) {
        this.module = module;
        this.credentialsProvider = credentialsProvider;
    }

    @Override
    public AmazonS3 get() {
        // A new client is built on every get(), each bound to whichever credentials provider
        // credentialsProvider returns at that moment.
        return provideS3Client(module, credentialsProvider.get());
    }

    public static StorageModuleS3ClientFactory create(StorageModule module, Provider<AWSCredentialsProvider> credentialsProvider) {
        return new StorageModuleS3ClientFactory(module, credentialsProvider);
    }

    public static AmazonS3 provideS3Client(StorageModule instance, AWSCredentialsProvider provider) {
        return Preconditions.checkNotNullFromProvides(instance.createS3Client(provider));
    }
}
