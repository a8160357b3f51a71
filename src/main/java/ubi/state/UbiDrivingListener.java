/*
 * Forwards driving start and stop callbacks to the current UBI state, passing itself as the holder
 * so the state can swap itself out.
 */
package ubi.state;

import com.evtenex.driver360.D360DrivingEventListener;

import app.config.AbstractStateHolder;

public class UbiDrivingListener extends AbstractStateHolder implements D360DrivingEventListener {

    public UbiDrivingListener(UbiState state) {
        super(state);
    }

    @Override
    public void onDrivingStart() {
        ((UbiState) state).onDrivingStarted(this);
    }

    @Override
    public void onDrivingStop() {
        ((UbiState) state).onDrivingStopped(this);
    }

    /**
     * Ride uploads cause no state change.
     */
    @Override
    public void onRideUploaded(String rideId) {

    }

    /**
     * Gives the id only while in the collecting state with a non-null id; in any other case it
     * returns an empty string rather than null.
     */
    public String getSessionId() {
        if ((state instanceof UbiCollectionState) && ((UbiCollectionState) state).getSessionId() != null) {
            return ((UbiCollectionState) state).getSessionId();
        }
        return "";
    }
}
