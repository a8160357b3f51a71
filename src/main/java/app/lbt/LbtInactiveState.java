package app.lbt;

import app.config.StateHolder;

import java.util.List;

import logging.Logger;

/**
 * While LBT collection is inactive, listeners are only added to or removed from the backing list.
 */
public class LbtInactiveState extends LbtListenerRegistry {
    @Override
    public void activate(StateHolder contextStateHolder) {
        // Passing the list keeps listeners registered while inactive for subscription on entry.
        contextStateHolder.setState(new LbtCollectionState(listeners));
    }

    /**
     * Already inactive, so deactivation does nothing.
     */
    @Override
    public void deactivate(StateHolder contextStateHolder) {

    }

    public LbtInactiveState(List listeners) {
        this.listeners = listeners;
    }

    /**
     * Starts with the registry's own empty copy-on-write list.
     */
    public LbtInactiveState() {
    }

    @Override
    public void onEnter() {
        Logger.info("Entered LbtInactiveState");
    }

    @Override
    public void onExit() {
        Logger.info("Exited LbtInactiveState");
    }
}
