/*
 * Builds the SessionUploader from seven dependencies, each held as a Provider: Context, Executor,
 * Clock, FileUploader, File, StateHolder and TrackingService. get() resolves all seven and passes
 * them to provideSessionUploader. That method forwards them in the same order to
 * LogModule.createSessionUploader, which passes them on to the DefaultSessionUploader constructor.
 * No instance is kept, so each get() builds a new uploader and asks every provider again.
 */
package app.inject;

import android.content.Context;

import app.config.StateHolder;
import app.tracking.TrackingService;
import app.upload.SessionUploader;
import app.util.Clock;
import upload.FileUploader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;
import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * Implements Dagger's Factory<SessionUploader>, so a component may hold it as a Provider and call
 * get() for each request.
 */
public final class LogModuleServiceFactory implements Factory<SessionUploader> {
    private final LogModule module;

    private final Provider<Context> contextProvider;

    private final Provider<Executor> executorProvider;

    private final Provider<Clock> clockProvider;

    private final Provider<FileUploader> fileUploaderProvider;

    /**
     * The File from this provider is handed to the uploader unchanged; this class never checks
     * whether it exists.
     */
    private final Provider<File> fileProvider;

    private final Provider<StateHolder> stateHolderProvider;

    private final Provider<TrackingService> configProvider;

    /**
     * The constructor only stores the providers; none of them is called until get().
     */
    public LogModuleServiceFactory(LogModule module, Provider<Context> contextProvider,
                                   Provider<Executor> executorProvider, Provider<Clock> clockProvider,
                                   Provider<FileUploader> fileUploaderProvider, Provider<File> fileProvider,
                                   Provider<StateHolder> stateHolderProvider,
                                   Provider<TrackingService> configProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.executorProvider = executorProvider;
        this.clockProvider = clockProvider;
        this.fileUploaderProvider = fileUploaderProvider;
        this.fileProvider = fileProvider;
        this.stateHolderProvider = stateHolderProvider;
        this.configProvider = configProvider;
    }

    /**
     * Argument order must match provideSessionUploader.
     */
    @Override
    public SessionUploader get() {
        // Providers are asked in parameter order, so a throw from an early provider leaves the
        // later ones unasked and no uploader is built.
        return provideSessionUploader(
                module,
                contextProvider.get(),
                executorProvider.get(),
                clockProvider.get(),
                fileUploaderProvider.get(),
                fileProvider.get(),
                stateHolderProvider.get(),
                configProvider.get());
    }

    /**
     * Mirrors the constructor argument for argument and adds no behaviour.
     */
    public static LogModuleServiceFactory create(
            LogModule module,
            Provider<Context> contextProvider,
            Provider<Executor> executorProvider,
            Provider<Clock> clockProvider,
            Provider<FileUploader> fileUploaderProvider,
            Provider<File> fileProvider,
            Provider<StateHolder> stateHolderProvider,
            Provider<TrackingService> configProvider) {

        return new LogModuleServiceFactory(
                module,
                contextProvider,
                executorProvider,
                clockProvider,
                fileUploaderProvider,
                fileProvider,
                stateHolderProvider,
                configProvider);
    }

    /**
     * Each argument goes straight to createSessionUploader in the order received. The only check
     * added is the null check on the returned uploader.
     */
    public static SessionUploader provideSessionUploader(
            LogModule instance,
            Context context,
            Executor executor,
            Clock clock,
            FileUploader fileUploader,
            File file,
            StateHolder stateHolder,
            TrackingService config) {

        return Preconditions.checkNotNullFromProvides(instance.createSessionUploader(
                context,
                executor,
                clock,
                fileUploader,
                file,
                stateHolder,
                config));
    }
}
