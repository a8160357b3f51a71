/*
 * Turns incoming broadcast intents about driving sessions into callbacks on a set of registered
 * listeners. onReceive drops intents whose action is blank or unrecognised, reads a trip id for
 * the ride-uploaded action, and passes the action to dispatchEvent. dispatchEvent then calls the
 * matching callback on every listener in registration order. Listeners live in a copy-on-write
 * list, so a callback may register or unregister listeners without disturbing the loop in
 * progress. Registration also reports whether a drive is currently in progress, read from the
 * shared state holder.
 */
package app.adt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evtenex.driver360.D360DrivingEventListener;
import com.evtenex.driver360.adt.AdtStateMachine;

import java.util.concurrent.CopyOnWriteArrayList;

import app.config.StateHolder;

import app.util.StringUtils;

import logging.Logger;

/**
 * Receives driving session broadcasts and forwards them to the registered driving event listeners.
 */
public class AdtBroadcastReceiver extends BroadcastReceiver {

    /**
     * This must actually be an AdtStateMachine, because registerListener casts it and would throw
     * ClassCastException otherwise.
     */
    private final StateHolder stateMachine;
    private final CopyOnWriteArrayList<D360DrivingEventListener> listeners = new CopyOnWriteArrayList<>();

    public AdtBroadcastReceiver(StateHolder stateMachine) {
        this.stateMachine = stateMachine;
    }

    /**
     * Builds the class name plus the decimal hash code for log lines, or returns an empty string
     * for null so the log formatting never receives null.
     */
    private String describeListener(D360DrivingEventListener listener){
        if(listener != null)
            return listener.getClass().getName()+"@"+listener.hashCode();
        return "";
    }

    /**
     * Null and duplicate listeners only produce a warning and are not added. In every case the
     * return value is the current drive-in-progress flag, so a caller that registers mid-drive can
     * tell that a start event has already gone by.
     */
    public boolean registerListener(D360DrivingEventListener listener) {
        if (listener != null) {
            if (listeners.contains(listener)) {
                Logger.warn("%s has already been registered for ADT events", describeListener(listener));
            } else {
                listeners.add(listener);
                Logger.info("Registered %s for ADT events", describeListener(listener));
                logListeners();
            }
        } else {
            Logger.warn("Attempted to register for ADT events with a null listener");
        }

        return ((AdtStateMachine) stateMachine).isDriveInProgress();
    }

    /**
     * Produces one line such as "Current ADT listeners: (1) a.B@123 (2) c.D@456 ", numbering
     * positions from 1.
     */
    private void logListeners() {
        if (listeners != null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Current ADT listeners: ");
            for (int i = 0; i < listeners.size(); i++) {
                stringBuilder.append("(");
                stringBuilder.append(i + 1);
                stringBuilder.append(") ");
                stringBuilder.append(describeListener(listeners.get(i)));
                stringBuilder.append(" ");
            }
            Logger.info(stringBuilder.toString());
        }
    }

    /**
     * A listener that is null or not registered only logs a warning, and a null listener appears
     * with an empty description. Checking contains first is what lets the two log messages tell
     * success from a no-op.
     */
    public void unregisterListener(D360DrivingEventListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
            Logger.info("Unregistered %s for ADT events", describeListener(listener));
            logListeners();
        } else {
            Logger.warn("%s has not been registered for ADT events", describeListener(listener));
        }
    }

    /**
     * Only onReceive calls this, after it has narrowed action to the three handled values. The
     * for-each loop walks a snapshot of the copy-on-write list.
     */
    private void dispatchEvent(String action, Object data) {

        if (listeners != null) {
            for (D360DrivingEventListener listener : listeners) {
                if (action.equalsIgnoreCase("com.evtenex.driver360.ACTION_SESSION_START")) {
                    listener.onDrivingStart();
                } else if (action.equalsIgnoreCase("com.evtenex.driver360.ACTION_SESSION_END")) {
                    listener.onDrivingStop();
                } else if (action.equalsIgnoreCase("com.evtenex.driver360.ACTION_RIDE_UPLOADED")) {
                    // The trip id is null when the intent carried no such extra, and listeners
                    // receive that null as it is.
                    listener.onRideUploaded((String) data);
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if (StringUtils.isBlank(action)) {
            Logger.error("%s cannot process broadcast: missing action from intent", "a");
            return;
        }

        // Start and end carry no payload, and only the ride-uploaded action reads the trip id
        // extra. Any other action returns here without dispatching.
        String data = null;
        if (action.equalsIgnoreCase("com.evtenex.driver360.ACTION_SESSION_START")) {
            data = null;
        } else if (action.equalsIgnoreCase("com.evtenex.driver360.ACTION_SESSION_END")) {
            data = null;
        } else if (action.equalsIgnoreCase("com.evtenex.driver360.ACTION_RIDE_UPLOADED")) {
            data = intent.getStringExtra("TRIP_ID");
        } else {
            return;
        }

        dispatchEvent(action, data);
    }
}
