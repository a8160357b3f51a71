/*
 * Supplies StreamRecorder instances to the dependency graph through LbtModule.createClient. get()
 * passes the module and a value from each provider to the static provideClient, which callers
 * holding the inputs can also use directly. create is a static counterpart of the constructor. As
 * shown, createClient builds a new LbtStreamRecorder on every call, so every get() yields a
 * separate recorder.
 */
package app.inject;

import android.content.Context;

import app.rx.AuthManager;
import app.stream.StreamRecorder;
import com.amazonaws.auth.AWSCredentialsProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;
import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * Dagger factory for the LBT recorder; all five inputs are fetched from their providers on every
 * get().
 */
public final class LbtModuleClientFactory implements Factory<StreamRecorder> {
    /**
     * Only passed through to provideClient; the factory never changes it.
     */
    private final LbtModule module;

    private final Provider<Context> contextProvider;

    private final Provider<Executor> executorProvider;

    private final Provider<File> dirProvider;

    private final Provider<AWSCredentialsProvider> credentialsProvider;

    private final Provider<AuthManager> authManagerProvider;

    public LbtModuleClientFactory(LbtModule module, Provider<Context> contextProvider,
                                  Provider<Executor> executorProvider, Provider<File> dirProvider,
                                  Provider<AWSCredentialsProvider> credentialsProvider,
                                  Provider<AuthManager> authManagerProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.executorProvider = executorProvider;
        this.dirProvider = dirProvider;
        this.credentialsProvider = credentialsProvider;
        this.authManagerProvider = authManagerProvider;
    }

    @Override
    public StreamRecorder get() {
        // The provider values are passed in createClient's parameter order: context, executor,
        // directory, credentials, auth manager.
        return provideClient(module, contextProvider.get(), executorProvider.get(), dirProvider.get(),
                credentialsProvider.get(), authManagerProvider.get());
    }

    public static LbtModuleClientFactory create(LbtModule module, Provider<Context> contextProvider,
                                                Provider<Executor> executorProvider, Provider<File> dirProvider,
                                                Provider<AWSCredentialsProvider> credentialsProvider,
                                                Provider<AuthManager> authManagerProvider) {
        return new LbtModuleClientFactory(module, contextProvider, executorProvider, dirProvider,
                credentialsProvider, authManagerProvider);
    }

    /**
     * Throws if the module returns null; the file is the directory the recorder queues records in.
     */
    public static StreamRecorder provideClient(LbtModule instance, Context context, Executor executor, File dir,
                                               AWSCredentialsProvider credentialsProvider, AuthManager authManager) {
        // createClient as shown always returns a new LbtStreamRecorder, so this null check can
        // fail only if a subclass of LbtModule overrides it to return null.
        return Preconditions.checkNotNullFromProvides(
                instance.createClient(context, executor, dir, credentialsProvider, authManager));
    }
}
