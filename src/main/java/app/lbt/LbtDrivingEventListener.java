package app.lbt;

import com.evtenex.driver360.D360DrivingEventListener;
import com.evtenex.driver360.D360SensorListener;

import app.config.AbstractStateHolder;

/**
 * Driving start and stop switch between collecting and inactive states.
 */
public class LbtDrivingEventListener extends AbstractStateHolder implements D360DrivingEventListener {

    public LbtDrivingEventListener(LbtStateHandler initialState) {
        super(initialState);
    }

    /**
     * Register a D360SensorListener to get updates for changes to LBT sensors.
     *
     * @param sensorListener A listener
     */
    public void register(D360SensorListener sensorListener) {
        ((LbtStateHandler)state).register(this, sensorListener);
    }

    /**
     * Unregister a D360SensorListener to stop getting updates for LBT sensor changes.
     *
     * @param sensorListener The listener to remove.
     */
    public void unregister(D360SensorListener sensorListener) {
        ((LbtStateHandler)state).unregister(this, sensorListener);
    }

    /**
     * Activation delegates to the current state, so repeated starts while collecting do nothing.
     */
    @Override
    public void onDrivingStart() {
       ((LbtStateHandler)state).activate(this);
    }

    @Override
    public void onDrivingStop() {
        ((LbtStateHandler)state).deactivate(this);
    }

    @Override
    public void onRideUploaded(String rideId) {
        // Do nothing
    }
}
