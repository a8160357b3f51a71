/*
 * Supplies the LBT state machine by calling LbtModule.createStateMachine, which takes no inputs,
 * so every get() yields a new LbtDrivingEventListener.
 */
package app.inject;

import app.config.StateHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LbtModuleStateMachineFactory implements Factory<StateHolder> {
    private final LbtModule module;

    public LbtModuleStateMachineFactory(LbtModule module) {
        this.module = module;
    }

    @Override
    public StateHolder get() {
        return provideStateMachine(module);
    }

    public static LbtModuleStateMachineFactory create(LbtModule module) {
        return new LbtModuleStateMachineFactory(module);
    }

    /**
     * A null from the module throws NullPointerException.
     */
    public static StateHolder provideStateMachine(LbtModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.createStateMachine());
    }
}
