/*
 * Idle UBI state that only logs on entry and exit and starts collection when driving starts; a
 * driving stop is ignored.
 */
package ubi.state;

import android.content.Context;

import app.config.StateHolder;
import logging.Logger;

public class UbiInactiveState extends AbstractUbiState {

    public UbiInactiveState(Context context) {
        super(context);
    }

    @Override
    public void onEnter() {
        Logger.debug("Entered UbiInactiveState");
    }

    @Override
    public void onExit() {
        Logger.debug("Exited UbiInactiveState");
    }

    @Override
    public void onDrivingStarted(StateHolder stateHolder) {
        // Each drive gets a new collection state, so every drive receives its own new session id.
        stateHolder.setState(new UbiCollectionState(context));
    }

    @Override
    public void onDrivingStopped(StateHolder stateHolder) { }
}
