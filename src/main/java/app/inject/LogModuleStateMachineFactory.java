/*
 * Provides a StateHolder for the driving flow. get() takes a Context and calls
 * LogModule.createStateMachine, which wraps a new UbiInactiveState in a new UbiDrivingListener.
 * Each call builds a separate listener starting from that state, so nothing is shared between
 * calls.
 */
package app.inject;

import android.content.Context;

import app.config.StateHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LogModuleStateMachineFactory implements Factory<StateHolder> {
    private final LogModule module;

    private final Provider<Context> contextProvider;

    public LogModuleStateMachineFactory(LogModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public StateHolder get() {
        return provideStateMachine(module, contextProvider.get());
    }

    public static LogModuleStateMachineFactory create(LogModule module, Provider<Context> contextProvider) {
        return new LogModuleStateMachineFactory(module, contextProvider);
    }

    public static StateHolder provideStateMachine(LogModule instance, Context context) {
        return Preconditions.checkNotNullFromProvides(instance.createStateMachine(context));
    }
}
