/*
 * Builds SensorStreamer instances for dependency injection. Each get() call pulls a fresh
 * recorder, timer and tracking service from the three providers and passes them through
 * newInstance to the package-private constructor. create only wraps the providers. newInstance
 * lets callers that already hold the dependencies build one directly.
 */
package app.stream2;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.stream.StreamRecorder;
import app.timer.Timer;
import app.tracking.TrackingService;

public final class SensorStreamerFactory implements Factory<SensorStreamer> {
  private final Provider<StreamRecorder> uploaderProvider;
  
  private final Provider<Timer> timerProvider;
  
  private final Provider<TrackingService> configProvider;
  
  public SensorStreamerFactory(Provider<StreamRecorder> uploaderProvider, Provider<Timer> timerProvider, Provider<TrackingService> configProvider) {
    this.uploaderProvider = uploaderProvider;
    this.timerProvider = timerProvider;
    this.configProvider = configProvider;
  }
  
  @Override
  public SensorStreamer get() {
    // Providers are resolved on each call, so scoping is decided by the providers. The argument
    // order must match the constructor: uploader, timer, config.
    return newInstance(this.uploaderProvider.get(), this.timerProvider.get(), this.configProvider.get());
  }
  
  public static SensorStreamerFactory create(Provider<StreamRecorder> uploaderProvider, Provider<Timer> timerProvider, Provider<TrackingService> configProvider) {
    return new SensorStreamerFactory(uploaderProvider, timerProvider, configProvider);
  }
  
  public static SensorStreamer newInstance(StreamRecorder uploader, Timer timer, TrackingService config) {
    return new SensorStreamer(uploader, timer, config);
  }
}
