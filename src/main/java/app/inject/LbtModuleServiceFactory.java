/*
 * Supplies a Timer by taking the recorder from its provider and handing it to
 * LbtModule.createTimer, then null-checking the result.
 */
package app.inject;

import app.stream.StreamRecorder;
import app.timer.Timer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory; each get() builds a new HandlerTimer over the provided recorder.
 */
public final class LbtModuleServiceFactory implements Factory<Timer> {
    private final LbtModule module;

    private final Provider<StreamRecorder> recorderProvider;

    public LbtModuleServiceFactory(LbtModule module, Provider<StreamRecorder> recorderProvider) {
        this.module = module;
        this.recorderProvider = recorderProvider;
    }

    @Override
    public Timer get() {
        return provideTimer(module, recorderProvider.get());
    }

    /**
     * Static counterpart of the constructor.
     */
    public static LbtModuleServiceFactory create(LbtModule module, Provider<StreamRecorder> recorderProvider) {
        return new LbtModuleServiceFactory(module, recorderProvider);
    }

    /**
     * Builds the timer from a recorder the caller already holds. A null from createTimer throws
     * NullPointerException.
     */
    public static Timer provideTimer(LbtModule instance, StreamRecorder recorder) {
        return Preconditions.checkNotNullFromProvides(instance.createTimer(recorder));
    }
}
