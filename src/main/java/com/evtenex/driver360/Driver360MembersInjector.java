/*
 * Assigns each injectable dependency directly onto a Driver360 instance's package-visible fields,
 * with one static setter for each of the twelve injected fields. No setter checks its argument, so
 * a null value leaves that field null.
 */
package com.evtenex.driver360;

import dagger.MembersInjector;

import javax.inject.Provider;

import app.adt.AdtBroadcastReceiver;
import app.config.StateHolder;
import app.rx.AuthManager;
import app.sensor2.SensorService;
import app.stream.StreamRecorder;
import app.stream2.StreamSink;
import app.tracking.TrackingService;
import app.upload.SessionUploader;
import app.util.Clock;
import notify.NotificationSender;

/**
 * The class is abstract and does not define injectMembers, so only its static setters can be used
 * directly.
 */
public abstract class Driver360MembersInjector implements MembersInjector<Driver360> {
    public Driver360MembersInjector() {
    }

    /**
     * The handler is used without null checks in the tracking and listener methods, so it must be
     * set before any of them runs.
     */
    public static void injectAdtEventHandler(Driver360 instance, AdtBroadcastReceiver adtEventHandler) {
        instance.adtEventHandler = adtEventHandler;
    }

    public static void injectLbtStateMachine(Driver360 instance, StateHolder lbtStateMachine) {
        instance.lbtStateMachine = lbtStateMachine;
    }

    public static void injectUbiStateMachine(Driver360 instance, StateHolder ubiStateMachine) {
        instance.ubiStateMachine = ubiStateMachine;
    }

    /**
     * All three state holders share one type, so each object must go to its own setter, because
     * Driver360 later casts each one to a different concrete type.
     */
    public static void injectAdtStateMachine(Driver360 instance, StateHolder adtStateMachine) {
        instance.adtStateMachine = adtStateMachine;
    }

    public static void injectLogKinesisClientProvider(Driver360 instance, Provider<StreamRecorder> logKinesisClientProvider) {
        instance.logKinesisClientProvider = logKinesisClientProvider;
    }

    public static void injectUbiSyncManagerProvider(Driver360 instance, Provider<SessionUploader> ubiSyncManagerProvider) {
        instance.ubiSyncManagerProvider = ubiSyncManagerProvider;
    }

    public static void injectAuthManager(Driver360 instance, AuthManager authManager) {
        instance.authManager = authManager;
    }

    public static void injectClock(Driver360 instance, Clock clock) {
        instance.clock = clock;
    }

    /**
     * The tracking service behind this field provides the user id, the debug mode and the tracking
     * context, so many Driver360 calls need it.
     */
    public static void injectDataManager(Driver360 instance, TrackingService dataManager) {
        instance.dataManager = dataManager;
    }

    public static void injectLbtSyncManagerProvider(Driver360 instance, Provider<StreamSink> lbtSyncManagerProvider) {
        instance.lbtSyncManagerProvider = lbtSyncManagerProvider;
    }

    public static void injectNotificationManager(Driver360 instance, NotificationSender notificationManager) {
        instance.notificationManager = notificationManager;
    }

    public static void injectSensorManager(Driver360 instance, SensorService sensorManager) {
        instance.sensorManager = sensorManager;
    }
}
