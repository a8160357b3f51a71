/*
 * Driving events a UBI state reacts to, each given the holder for transitions.
 */
package ubi.state;

import app.config.State;
import app.config.StateHolder;

public interface UbiState extends State {

    void onDrivingStarted(StateHolder stateHolder);

    void onDrivingStopped(StateHolder stateHolder);
}
