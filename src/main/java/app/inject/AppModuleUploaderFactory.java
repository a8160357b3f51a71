/*
 * Assembles the StreamRecorder from three dependencies: a directory File, AWS credentials and an
 * AuthManager. get() resolves all three from their providers first, then hands them to
 * AppModule.createUploader, which builds a new LogStreamRecorder. Nothing is cached, so each call
 * yields a fresh recorder.
 */
package app.inject;

import app.rx.AuthManager;
import app.stream.StreamRecorder;
import com.amazonaws.auth.AWSCredentialsProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

public final class AppModuleUploaderFactory implements Factory<StreamRecorder> {
    private final AppModule module;

    private final Provider<File> fileProvider;

    private final Provider<AWSCredentialsProvider> credentialsProvider;

    private final Provider<AuthManager> authManagerProvider;

    public AppModuleUploaderFactory(AppModule module, Provider<File> fileProvider, Provider<AWSCredentialsProvider> credentialsProvider, Provider<AuthManager> authManagerProvider) {
        this.module = module;
        this.fileProvider = fileProvider;
        this.credentialsProvider = credentialsProvider;
        this.authManagerProvider = authManagerProvider;
    }

    @Override
    public StreamRecorder get() {
        // The providers are called in the order file, credentials, auth manager; if one of them
        // throws, the build stops before any recorder exists.
        return provideUploader(module, fileProvider.get(), credentialsProvider.get(), authManagerProvider.get());
    }

    public static AppModuleUploaderFactory create(AppModule module, Provider<File> fileProvider, Provider<AWSCredentialsProvider> credentialsProvider, Provider<AuthManager> authManagerProvider) {
        return new AppModuleUploaderFactory(module, fileProvider, credentialsProvider, authManagerProvider);
    }

    /**
     * The parameter order (log directory, credentials, auth manager) mirrors createUploader and
     * the LogStreamRecorder constructor.
     */
    public static StreamRecorder provideUploader(AppModule instance, File log, AWSCredentialsProvider credentialsProvider, AuthManager authManager) {
        return Preconditions.checkNotNullFromProvides(instance.createUploader(log, credentialsProvider, authManager));
    }
}
