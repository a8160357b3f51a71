/*
 * Idle ADT state that only logs on entry and exit and leaves for monitoring when monitoring
 * starts; driving events and a monitoring stop are ignored.
 */
package adt.state;

import android.content.Context;

import app.config.StateHolder;
import logging.Logger;

public class AdtInactiveState extends AbstractAdtState {

    public AdtInactiveState(Context context) {
        super(context);
    }

    @Override
    public void onEnter() {
        Logger.debug("Entered AdtInactiveState");
    }

    @Override
    public void onExit() {
        Logger.debug("Exited AdtInactiveState");
    }

    @Override
    public void onDrivingStarted(StateHolder stateHolder) { }

    @Override
    public void onDrivingEnded(StateHolder stateHolder) { }

    @Override
    public void onMonitoringStarted(StateHolder stateHolder) {
        // A new monitoring state is built on every start, so its subscription flags and handlers
        // begin fresh rather than carrying over from an earlier monitoring period.
        stateHolder.setState(new AdtMonitoringState(context));
    }

    @Override
    public void onMonitoringStopped(StateHolder stateHolder) { }
}
