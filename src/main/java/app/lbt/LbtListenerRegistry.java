/*
 * Keeps the listener list that every LBT state inherits and passes on to the next state. register
 * rejects null or already-present listeners, and unregister rejects null or absent ones. Each
 * successful change is logged with a numbered dump of the list. Both return true only when the
 * list actually changed, and subclasses use that result to decide whether to subscribe or
 * unsubscribe.
 */
package app.lbt;

import com.evtenex.driver360.D360SensorListener;

import app.config.StateHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import logging.Logger;

public abstract class LbtListenerRegistry implements LbtStateHandler{

    /**
     * The list is copy-on-write, so logListeners and the subscribe loops iterate over a snapshot
     * while registrations change it. It is package-private so that subclass constructors can
     * replace it with the previous state's list.
     */
    List listeners = new CopyOnWriteArrayList();

    /**
     * Gives the class name plus the hash code, so a listener of class Foo with hash 42 shows as
     * Foo@42; null gives an empty string.
     */
    private String describe(D360SensorListener listener) {
        if (listener != null)
            return listener.getClass().getName()+ "@" + listener.hashCode();
        else
            return "";
    }

    private void logListeners() {
        if (listeners != null) {
            StringBuilder sb = new StringBuilder("Current LBT listeners: ");
            // Numbering starts at 1, so two listeners log as "(1) ... (2) ...".
            for (int i = 0; i < listeners.size(); i++) {
                sb.append("("). append(i + 1).append(") ").append(describe((D360SensorListener) listeners.get(i))).append(" ");
            }
            Logger.info(sb.toString());
        }
    }

    @Override
    public boolean register(StateHolder contextStateHolder, D360SensorListener sensorListener) {
        if (sensorListener != null) {
            if (!listeners.contains(sensorListener)) {
                if(listeners.add(sensorListener)) {
                    Logger.info("Registered %s for LBT data", describe(sensorListener));
                    logListeners();
                    return true;
                } else {
                    Logger.warn("Failed to add listener %s for LBT data", describe(sensorListener));
                }
            } else {
                Logger.warn("%s has already been registered for LBT data", describe(sensorListener));
            }
        } else {
            Logger.warn("Attempted to add a null tracking listener");
        }
        return false;
    }

    @Override
    public boolean unregister(StateHolder contextStateHolder, D360SensorListener sensorListener) {
        if (sensorListener != null) {
            if (listeners.contains(sensorListener)) {
                if (listeners.remove(sensorListener)) {
                    Logger.info("Unregistered %s for LBT data", describe(sensorListener));
                    logListeners();
                    return true;
                } else {
                    Logger.warn("Failed to remove listener %s for LBT data", describe(sensorListener));
                }
            } else {
                Logger.warn("%s has not been registered for LBT data", describe(sensorListener));
            }
        } else {
            Logger.warn("Attempted to remove a null tracking listener");
        }
        return false;
    }
}
