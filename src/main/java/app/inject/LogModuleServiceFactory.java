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
 * Dagger factory for the session uploader; seven inputs are fetched from their providers on every
 * get().
 */
public final class LogModuleServiceFactory implements Factory<SessionUploader> {
    private final LogModule module;

    private final Provider<Context> contextProvider;

    private final Provider<Executor> executorProvider;

    private final Provider<Clock> storeProvider;

    private final Provider<FileUploader> registryProvider;

    private final Provider<File> fileProvider;

    private final Provider<StateHolder> processorProvider;

    private final Provider<TrackingService> configProvider;

    public LogModuleServiceFactory(LogModule module, Provider<Context> contextProvider,
                                   Provider<Executor> executorProvider, Provider<Clock> storeProvider,
                                   Provider<FileUploader> registryProvider, Provider<File> fileProvider,
                                   Provider<StateHolder> processorProvider,
                                   Provider<TrackingService> configProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.executorProvider = executorProvider;
        this.storeProvider = storeProvider;
        this.registryProvider = registryProvider;
        this.fileProvider = fileProvider;
        this.processorProvider = processorProvider;
        this.configProvider = configProvider;
    }

    /**
     * Argument order must match provideLogService; the file is the active log path and the state
     * holder is passed as the processor.
     */
    @Override
    public SessionUploader get() {
        return provideLogService(
                module,
                contextProvider.get(),
                executorProvider.get(),
                storeProvider.get(),
                registryProvider.get(),
                fileProvider.get(),
                processorProvider.get(),
                configProvider.get());
    }

    public static LogModuleServiceFactory create(
            LogModule module,
            Provider<Context> contextProvider,
            Provider<Executor> executorProvider,
            Provider<Clock> storeProvider,
            Provider<FileUploader> registryProvider,
            Provider<File> fileProvider,
            Provider<StateHolder> processorProvider,
            Provider<TrackingService> configProvider) {

        return new LogModuleServiceFactory(
                module,
                contextProvider,
                executorProvider,
                storeProvider,
                registryProvider,
                fileProvider,
                processorProvider,
                configProvider);
    }

    /**
     * Throws if the module returns null; the inputs pass through to DefaultSessionUploader in the
     * same order.
     */
    public static SessionUploader provideLogService(
            LogModule instance,
            Context context,
            Executor executor,
            Clock clock,
            FileUploader fileUploader,
            File activeLog,
            StateHolder processor,
            TrackingService config) {

        return Preconditions.checkNotNullFromProvides(instance.createLogService(
                context,
                executor,
                clock,
                fileUploader,
                activeLog,
                processor,
                config));
    }
}
