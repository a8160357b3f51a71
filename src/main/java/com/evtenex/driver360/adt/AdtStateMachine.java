/*
 * Passes each received trigger to the current state held by the parent holder, calling a
 * start-monitoring, drive-started or drive-ended callback with this machine as the argument. Drive
 * start and stop triggers first record the trigger's name as the reason. isDriveInProgress is true
 * only while the held state is an AdtDrivingState.
 */
package com.evtenex.driver360.adt;

import app.config.AbstractStateHolder;
import logging.Logger;
import adt.state.AdtDrivingState;
import adt.state.AdtState;
import app.trigger.TriggerReceiver;

/**
 * Manages the high level state of the adt SDK. Also handles processing published triggers that can be used to
 * transition the SDK from one state to another.
 */
public class AdtStateMachine extends AbstractStateHolder implements TriggerReceiver.TriggerListener {

    /**
     * Trigger update action
     */
    public static final String ACTION_TRIGGER_UPDATE = "ACTION_TRIGGER_UPDATE";

    /**
     * Trigger type property key
     */
    public static final String TRIGGER_TYPE = "TRIGGER_TYPE";

    /**
     * Name of the last start trigger. It is null until one arrives and is kept after later stop
     * triggers, because nothing clears it.
     */
    private String driveStartReason;
    private String driveEndReason;

    public AdtStateMachine(AdtState state) {
        super(state);
    }

    private void handleTrigger(AdtTriggerType type) {

        Logger.debug("Received trigger " + type.getName());

        // The reason is set before the state callback, so the state can already read it through
        // this object.
        switch (type) {
            case START_MONITORING:
                ((AdtState)state).onMonitoringStarted(this);
                break;
            case START_MOTION:
            case START_WIFI:
            case START_GEOFENCE:
            case START_SERVER:
                driveStartReason = type.getName();
                ((AdtState)state).onDrivingStarted(this);
                break;
            case STOP_MOTION:
            case STOP_LOCATION_TIMER:
            case STOP_LOCATION_MODE:
            case STOP_SERVER:
                driveEndReason = type.getName();
                ((AdtState)state).onDrivingEnded(this);
                break;
            // Any other trigger is only logged, and no state callback is made.
            default:
                Logger.error("Unknown trigger type: " + type.getName());
        }
    }

    public String getDriveEndReason() {
        return driveEndReason;
    }

    public String getDriveStartReason() {
        return driveStartReason;
    }

    public boolean isDriveInProgress() {
        return state instanceof AdtDrivingState;
    }

    @Override
    public void onTriggerReceived(AdtTriggerType type) {
        handleTrigger(type);
    }

    /**
     * Goes to the current state's callback like the triggers do, but it records no reason.
     */
    public void stopMonitoring() {
        ((AdtState)state).onMonitoringStopped(this);
    }
}
