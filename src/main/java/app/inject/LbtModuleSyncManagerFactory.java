/*
 * Returns the SensorStreamer from its provider, typed as StreamSink, through
 * LbtModule.bindSyncManager. No object is created here, so get() callers share whatever instance
 * the provider supplies.
 */
package app.inject;

import app.stream2.SensorStreamer;
import app.stream2.StreamSink;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory that exposes the sensor streamer as the StreamSink interface.
 */
public final class LbtModuleSyncManagerFactory implements Factory<StreamSink> {
    private final LbtModule module;

    private final Provider<SensorStreamer> streamerProvider;

    public LbtModuleSyncManagerFactory(LbtModule module, Provider<SensorStreamer> streamerProvider) {
        this.module = module;
        this.streamerProvider = streamerProvider;
    }

    @Override
    public StreamSink get() {
        return provideSyncManager(module, streamerProvider.get());
    }

    public static LbtModuleSyncManagerFactory create(LbtModule module, Provider<SensorStreamer> streamerProvider) {
        return new LbtModuleSyncManagerFactory(module, streamerProvider);
    }

    /**
     * bindSyncManager returns its argument unchanged, so this null check fails only when the
     * provider supplied null.
     */
    public static StreamSink provideSyncManager(LbtModule instance, SensorStreamer sensorStreamer) {
        return Preconditions.checkNotNullFromProvides(instance.bindSyncManager(sensorStreamer));
    }
}
