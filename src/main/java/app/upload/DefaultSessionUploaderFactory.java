/*
 * Supplies DefaultSessionUploader objects to the dependency graph. get() reads one value from each
 * provider and passes them to newInstance, which calls the constructor directly. Unlike the
 * LbtModule factories, there is no module and no null check. Every get() builds a new uploader.
 * Because syncSessions is synchronized per instance, two uploaders over the same data directory
 * would not exclude each other.
 */
package app.upload;

import android.content.Context;

import dagger.internal.Factory;

import java.io.File;
import java.util.concurrent.Executor;

import javax.inject.Provider;

import app.config.StateHolder;
import app.tracking.TrackingService;
import app.util.Clock;
import upload.FileUploader;

/**
 * Dependency injection factory that builds a DefaultSessionUploader from providers of its seven
 * dependencies.
 */
public final class DefaultSessionUploaderFactory implements Factory<DefaultSessionUploader> {
  private final Provider<Context> contextProvider;

  private final Provider<Executor> executorProvider;

  private final Provider<Clock> clockProvider;

  private final Provider<FileUploader> fileUploaderProvider;

  /**
   * The directory whose session folders and .tar archives the uploader scans.
   */
  private final Provider<File> dataDirProvider;

  /**
   * The uploader casts this machine to UbiDrivingListener to read the current session id. A
   * provider of any other StateHolder type makes syncSessions throw ClassCastException.
   */
  private final Provider<StateHolder> ubiMachineProvider;

  /**
   * Gives the trip and crash bucket names that uploadSession picks between.
   */
  private final Provider<TrackingService> configProvider;

  public DefaultSessionUploaderFactory(Provider<Context> contextProvider,
      Provider<Executor> executorProvider, Provider<Clock> clockProvider,
      Provider<FileUploader> fileUploaderProvider, Provider<File> dataDirProvider,
      Provider<StateHolder> ubiMachineProvider, Provider<TrackingService> configProvider) {
    this.contextProvider = contextProvider;
    this.executorProvider = executorProvider;
    this.clockProvider = clockProvider;
    this.fileUploaderProvider = fileUploaderProvider;
    this.dataDirProvider = dataDirProvider;
    this.ubiMachineProvider = ubiMachineProvider;
    this.configProvider = configProvider;
  }

  @Override
  public DefaultSessionUploader get() {
    // The argument order must match the constructor: context, executor, clock, uploader, data
    // directory, machine, config.
    return newInstance(contextProvider.get(), executorProvider.get(), clockProvider.get(),
        fileUploaderProvider.get(), dataDirProvider.get(), ubiMachineProvider.get(),
        configProvider.get());
  }

  public static DefaultSessionUploaderFactory create(Provider<Context> contextProvider,
      Provider<Executor> executorProvider, Provider<Clock> clockProvider,
      Provider<FileUploader> fileUploaderProvider, Provider<File> dataDirProvider,
      Provider<StateHolder> ubiMachineProvider, Provider<TrackingService> configProvider) {
    return new DefaultSessionUploaderFactory(contextProvider, executorProvider, clockProvider,
        fileUploaderProvider, dataDirProvider, ubiMachineProvider, configProvider);
  }

  public static DefaultSessionUploader newInstance(Context context, Executor executor, Clock clock,
      FileUploader fileUploader, File dataDir, StateHolder ubiMachine, TrackingService config) {
    return new DefaultSessionUploader(context, executor, clock, fileUploader, dataDir, ubiMachine,
        config);
  }
}
