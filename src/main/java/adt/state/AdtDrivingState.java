/*
 * Driving phase of the ADT state machine. On entry it announces a session start over the local
 * broadcast manager and starts end-of-collection handling for location, motion activity and
 * location mode data. On exit it announces the session end and stops that handling. Only a
 * driving-ended event changes state, back to monitoring; the other three events are ignored here.
 */
package adt.state;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.Driver360;
import com.evtenex.driver360.adt.AdtStateMachine;

import app.collection.CollectionEndManager;
import app.config.StateHolder;
import app.sensor.SensorController;
import app.tracking.TrackingService;
import logging.Logger;

public class AdtDrivingState extends AbstractAdtState {

    TrackingService trackingService;

    private SensorController sensorCollector;

    AdtDrivingState(Context context) {
        super(context);
    }

    @Override
    public void onEnter() {
        Logger.debug("Entered AdtDrivingState");

        // Injection runs on entry rather than in the constructor, so trackingService is null
        // until onEnter.
        Driver360.getComponent().inject(this);

        sendSessionStartBroadcast();

        D360SensorType[] sensors = { D360SensorType.LOCATION, D360SensorType.MOTION_ACTIVITY, D360SensorType.LOCATION_MODE };
        // The collector exists only from onEnter onward, so onExit depends on onEnter having run
        // first; otherwise sensorCollector is still null when stop is called.
        sensorCollector = new CollectionEndManager(context, sensors);
        sensorCollector.start();
    }

    @Override
    public void onExit() {
        Logger.debug("Exited AdtDrivingState");

        sendSessionEndBroadcast();

        sensorCollector.stop();
    }

    @Override
    public void onMonitoringStarted(StateHolder stateHolder) { }

    @Override
    public void onMonitoringStopped(StateHolder stateHolder) { }

    @Override
    public void onDrivingStarted(StateHolder stateHolder) { }

    @Override
    public void onDrivingEnded(StateHolder stateHolder) {
        // The transition happens before the end reason is recorded, so onExit (session end
        // broadcast, collector stop) runs first. The holder must be an AdtStateMachine or the cast
        // on the next line throws ClassCastException.
        stateHolder.setState(new AdtMonitoringState(context));

        String endReason = ((AdtStateMachine) stateHolder).getDriveEndReason();
        // A null reason leaves the tracking service's end reason untouched rather than clearing
        // it.
        if (endReason != null) {
            trackingService.setDriveEndReason(endReason);
        }
    }

    private void sendSessionStartBroadcast() {
        Intent intent = new Intent("com.evtenex.driver360.ACTION_SESSION_START");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        Logger.debug("Broadcast sent: %s", intent.getAction());
    }

    private void sendSessionEndBroadcast() {
        Intent intent = new Intent("com.evtenex.driver360.ACTION_SESSION_END");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        Logger.debug("Broadcast sent: %s", intent.getAction());
    }

}
