/*
 * Events an ADT state reacts to; each receives the holder so the state can replace itself through
 * setState.
 */
package adt.state;

import app.config.State;
import app.config.StateHolder;

public interface AdtState extends State {

    void onDrivingEnded(StateHolder stateHolder);

    void onDrivingStarted(StateHolder stateHolder);

    void onMonitoringStopped(StateHolder stateHolder);

    void onMonitoringStarted(StateHolder stateHolder);
}
