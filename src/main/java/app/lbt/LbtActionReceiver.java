/*
 * Turns broadcasts that carry an LbtAction under the ACTION_LBT extra into callback calls.
 * onReceive reads the extra, and dispatch maps START to onStart and STOP to onStop. A missing
 * extra or a null callback is only logged. The callback is fixed at construction.
 */
package app.lbt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import logging.Logger;

/**
 * Receives LBT action broadcasts and forwards them to a callback.
 */
public class LbtActionReceiver extends BroadcastReceiver {
    private final LbtActionCallback callback;

    /**
     * Callback invoked when the corresponding LBT action is received.
     */
    public interface LbtActionCallback {
        public void onStop();
        public void onStart();
    }

    public LbtActionReceiver(LbtActionCallback callback) {
        this.callback = callback;
    }

    /**
     * The default branch is reachable only for constants other than START and STOP.
     */
    private void dispatch(LbtAction lbtAction) {
        if (callback == null) {
            Logger.warn("%s Callback is null", "c");
        } else {
            switch (lbtAction) {
                case START: {
                    callback.onStart();
                    break;
                }
                case STOP: {
                    callback.onStop();
                    break;
                }
                default: {
                    Logger.warn("Unhandled action received: %s", lbtAction.getName());
                    break;
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra key matches the one LbtCollectionState.broadcastAction writes, so its START
        // and STOP broadcasts reach this receiver wherever it is registered for the ACTION_LBT
        // action.
        if (intent.hasExtra("ACTION_LBT")) {
            LbtAction action = (LbtAction)intent.getSerializableExtra("ACTION_LBT");
            dispatch(action);
        } else {
            Logger.warn("Broadcast received with no ACTION_LBT extra");
        }
    }
}
