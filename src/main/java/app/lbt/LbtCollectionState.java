/*
 * Runs sensor collection while driving is active. On entry it injects its dependencies and
 * subscribes every registered client listener to the location and motion-activity sensors. When
 * the auth check reports a signed-in user, it also subscribes two internal buffering listeners
 * that feed a StreamSink; then it broadcasts START. On exit it undoes the same steps in the same
 * order and broadcasts STOP. Internal subscription and removal happen inside the auth check's
 * onSuccess. Listeners registered or unregistered in this state are subscribed or unsubscribed at
 * once, and deactivate hands the shared list to a new LbtInactiveState.
 */
package app.lbt;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evtenex.driver360.D360Exception;
import com.evtenex.driver360.D360SensorListener;
import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.Driver360;
import com.evtenex.driver360.domain.config.D360LocationConfig;
import com.evtenex.driver360.domain.config.D360MotionConfig;

import app.config.StateHolder;
import app.rx.AuthManager;
import app.sensor2.SensorService;
import app.stream2.StreamSink;
import app.tracking.TrackingService;

import io.reactivex.rxjava3.observers.DisposableSingleObserver;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

import logging.Logger;

/**
 * Sensing LBT data.
 */
public class LbtCollectionState extends LbtListenerRegistry {

    @Inject AuthManager authManager;
    @Inject SensorService sensorService;
    @Inject TrackingService preferences;
    /**
     * This is a raw Provider, and each internal subscription casts what get() returns to
     * StreamSink, so the bound value must be a StreamSink.
     */
    @Inject Provider dataProvider;
    @Inject Context context;

    /**
     * These are the two sensors every client listener is subscribed to and unsubscribed from.
     * Adding a type here extends both loops but not the internal listeners.
     */
    private final D360SensorType[] sensorTypes = {D360SensorType.LOCATION, D360SensorType.MOTION_ACTIVITY};
    /**
     * These are created only when the auth check reports authenticated; until then both stay null.
     */
    private BufferingSensorListener internalLocationListener, internalMotionListener;

    @Override
    public void onEnter() {
        Logger.info("Entered LbtCollectionState");
        // Injection must come first, because every later step uses the injected sensorService,
        // preferences, authManager or context.
        Driver360.getComponent().inject(this);
        subscribeAll(listeners);
        subscribeInternal();
        broadcastAction(LbtAction.START);
    }

    @Override
    public void onExit() {

        Logger.info("Exited LbtCollectionState");
        unsubscribeAll(listeners);
        removeInternalListeners();
        broadcastAction(LbtAction.STOP);
    }

    /**
     * Removal runs whatever the auth check reports, so a sign-out during collection leaves no
     * internal listener subscribed; a listener never created fails its unsubscribe and is logged.
     */
    private void removeInternalListeners() {
        authManager.checkAuthState().subscribe(new DisposableSingleObserver<Boolean>() {
            @Override
            public void onSuccess(Boolean authenticated) {
                // Each sensor is unsubscribed in its own try so one failure does not skip the
                // other; the readings of an unfinished batch are sent once no more arrive.
                try {
                    sensorService.unsubscribe(D360SensorType.LOCATION, internalLocationListener);
                    internalLocationListener.flush(D360SensorType.LOCATION);
                } catch (D360Exception e) {
                    Logger.error(e, "Exception unsubscribing internal listener to sensor %s", D360SensorType.LOCATION.getName());
                }
                try {
                    sensorService.unsubscribe(D360SensorType.MOTION_ACTIVITY, internalMotionListener);
                    internalMotionListener.flush(D360SensorType.MOTION_ACTIVITY);
                } catch (D360Exception e) {
                    Logger.error(e, "Exception unsubscribing internal listener to sensor %s", D360SensorType.MOTION_ACTIVITY.getName());
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.error(e);
            }
        });

    }

    /**
     * Collection is already running, so a further activate leaves the state unchanged.
     */
    @Override
    public void activate(StateHolder contextStateHolder) {

    }

    private void subscribeInternal() {

        authManager.checkAuthState().subscribe(new DisposableSingleObserver<Boolean>() {
            @Override
            public void onSuccess(Boolean authenticated) {
                // When not authenticated, no internal listener is created, but the client
                // listeners subscribed in onEnter still receive data.
                if (authenticated) {
                    // One sink is shared by both internal listeners, so location and motion
                    // batches reach the same StreamSink, each passed with its sensor type.
                    final StreamSink dataSink = (StreamSink) dataProvider.get();
                    try {
                        final D360SensorType type = D360SensorType.LOCATION;
                        final D360LocationConfig sensorConfig = (D360LocationConfig) preferences.getSensorConfig(type);
                        // The buffer size comes from the sensor config. For example, with a max of
                        // 3, the fourth reading sends the first three and starts a new batch
                        // holding the fourth.
                        internalLocationListener = new BufferingSensorListener(dataSink, sensorConfig.getMaxBufferSize());
                        sensorService.subscribe(type, internalLocationListener, sensorConfig);
                    } catch (D360Exception e) {
                        Logger.error(e, "Exception subscribing internal listener to sensor %s", D360SensorType.LOCATION.getName());
                    }
                    try {
                        final D360SensorType type = D360SensorType.MOTION_ACTIVITY;
                        final D360MotionConfig sensorConfig = (D360MotionConfig) preferences.getSensorConfig(type);
                        internalMotionListener = new BufferingSensorListener(dataSink, sensorConfig.getMaxBufferSize());
                        sensorService.subscribe(type, internalMotionListener, sensorConfig);
                    } catch (D360Exception e) {
                        Logger.error(e, "Exception subscribing internal listener to sensor %s", D360SensorType.MOTION_ACTIVITY.getName());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.error(e);
            }

        });

    }

    private void unsubscribeAll(List listeners) {
        for (Object listener : listeners) {
            unsubscribeFromSensors((D360SensorListener) listener);
        }
    }

    /**
     * register adds only D360SensorListener instances, so this cast holds for any list filled
     * through it.
     */
    private void subscribeAll(List listeners) {
        for (Object listener : listeners) {
            subscribeToSensors((D360SensorListener) listener);
        }
    }

    /**
     * Takes the list from the previous state, so registrations survive state changes; onEnter then
     * subscribes each entry.
     */
    LbtCollectionState(List listeners) {
        this.listeners = listeners;
    }

    /**
     * Subscribe to each sensor type for the D360SensorListener.
     */
    private void subscribeToSensors(D360SensorListener listener) {
        // A failure on one sensor is logged as a warning, and the loop goes on to the next type.
        for (D360SensorType type : sensorTypes) {
            try {
                sensorService.subscribe(type, listener, preferences.getSensorConfig(type));
            } catch (D360Exception e) {
                Logger.warn(e,"Exception subscribing client listener %s to sensor %s", listener.getClass().getName(), type.getName());
            }
        }
    }

    /**
     * Unsubscribe from each sensor type for the D360SensorListener.
     */
    private void unsubscribeFromSensors(D360SensorListener listener) {
        for (D360SensorType type : sensorTypes) {
            try {
                sensorService.unsubscribe(type, listener);
            } catch (D360Exception e) {
                Logger.error(e, "Exception unsubscribing client listener %s to sensor %s", listener.getClass().getName(), type.getName());
            }
        }
    }

    @Override
    public boolean register(StateHolder contextStateHolder, D360SensorListener sensorListener) {
        // Subscribes only when the registry actually added the listener, so a null or duplicate
        // listener is never subscribed again.
        if (super.register(contextStateHolder, sensorListener)) {
            subscribeToSensors(sensorListener);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean unregister(StateHolder contextStateHolder, D360SensorListener sensorListener) {
        if (super.unregister(contextStateHolder, sensorListener)) {
            unsubscribeFromSensors(sensorListener);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void deactivate(StateHolder contextStateHolder) {
        // The inactive state reuses the same list object, so registrations made here carry over.
        contextStateHolder.setState(new LbtInactiveState(listeners));
    }

    private void broadcastAction(LbtAction action) {
        // The action string and the extra key are both ACTION_LBT, matching what LbtActionReceiver
        // reads.
        Intent intent = new Intent("ACTION_LBT");
        intent.putExtra("ACTION_LBT", action);
        // LocalBroadcastManager delivers only to receivers registered within this app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


}
