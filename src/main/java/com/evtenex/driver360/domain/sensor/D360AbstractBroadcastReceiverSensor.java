package com.evtenex.driver360.domain.sensor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.domain.config.D360Config;

import logging.Logger;

/**
 * Receives system or local broadcasts and handles them on a background thread that belongs to this
 * sensor, not on the main thread.
 */
abstract class D360AbstractBroadcastReceiverSensor extends D360AbstractSensor implements D360BroadcastReceiverDelegate {

    private final String TAG;

    private BroadcastReceiver broadcastReceiver;
    private HandlerThread handlerThread;
    private Handler handler;

    D360AbstractBroadcastReceiverSensor(Context context, String tag, D360SensorType type, D360Config config) {
        super(context, type, config);
        TAG = tag;
    }

    /**
     * Creates an intent filter with the specified actions
     * @param actions actions to add to the intent filter
     * @return intent filter with the given actions
     */
    private IntentFilter getIntentFilter(String[] actions) {
        IntentFilter intentFilter = new IntentFilter();
        // A null or empty array gives a filter with no actions, which matches no broadcasts.
        if (actions != null && actions.length > 0) {
            for (String action : actions) {
                intentFilter.addAction(action);
            }
        }
        return intentFilter;
    }

    /**
     * Registers a broadcast receiver with context
     * @param broadcastReceiver broadcast receiver to register
     * @param intentFilter broadcast actions
     */
    private void registerReceiver(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        // Unregistering must go through the same route as registering, so isLocalReceiver should
        // return the same value for the sensor's whole lifetime.
        if (isLocalReceiver()) {
            LocalBroadcastManager.getInstance(applicationContext).registerReceiver(broadcastReceiver, intentFilter);
        } else {
            applicationContext.registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    /**
     * Initialize required handlers/threads
     */
    private void startHandlers() {
        // Each start makes a new thread; stopHandlers only quits the thread and keeps the
        // reference.
        handlerThread = new HandlerThread(TAG + HandlerThread.class.getSimpleName());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Clean up required handlers/threads
     */
    private void stopHandlers() {
        if (handlerThread != null && handlerThread.isAlive()) {
            // quitSafely lets messages already queued finish before the looper stops.
            Logger.d("%s sensor event handler thread quit safely result: %s", sensorType.getName(), handlerThread.quitSafely());
        }
    }

    /**
     * Un-register a broadcast receiver with context
     * @param broadcastReceiver broadcast receiver to un-register
     */
    private void unregisterReceiver(BroadcastReceiver broadcastReceiver) {
        if (isLocalReceiver()) {
            LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(broadcastReceiver);
        } else {
            applicationContext.unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public void startStreaming() {
        String[] actions = getActions();
        // With no actions, no receiver or thread is created and isStreaming stays as it was.
        if (actions != null && actions.length != 0) {
            startHandlers();
            broadcastReceiver = new D360BroadcastReceiver(handler, this);
            registerReceiver(broadcastReceiver, getIntentFilter(actions));
            isStreaming = true;
        } else {
            Logger.w("Cannot start sensor. Actions is null.");
        }
    }

    @Override
    public void stopStreaming() {
        // Uses the receiver from the last start and then forgets it, so a second stop does not
        // unregister it again, which Context.unregisterReceiver rejects with an exception.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
            stopHandlers();
        }
        isStreaming = false;
    }

    /**
     * Gets broadcast receiver actions to register for
     * @return array of string actions to monitor
     */
    abstract String[] getActions();

    /**
     * Gets whether or not a local receiver should be used
     * @return true if local receiver, otherwise false
     */
    abstract boolean isLocalReceiver();
}
