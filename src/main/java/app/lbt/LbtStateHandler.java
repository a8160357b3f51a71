/*
 * A State that handles listener registration and reacts to driving start and stop. Each call
 * receives the StateHolder, so an implementation can switch it to another state.
 */
package app.lbt;

import com.evtenex.driver360.D360SensorListener;

import app.config.State;
import app.config.StateHolder;

/**
 * State specialized for {@link D360SensorListener} registration.
 */
public interface LbtStateHandler extends State {
    boolean register(StateHolder contextStateHolder, D360SensorListener sensorListener);
    boolean unregister(StateHolder contextStateHolder, D360SensorListener sensorListener);
    void deactivate(StateHolder contextStateHolder);
    void activate(StateHolder contextStateHolder);
}
