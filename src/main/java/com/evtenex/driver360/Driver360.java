/*
 * Acts as the single process-wide entry point of the SDK. getSdk lazily builds one instance, which
 * stores the application context, hooks app foreground and background transitions, builds the
 * dependency component, injects its fields and wraps the default uncaught-exception handler.
 * initializeWithConfiguration validates the configuration, stores the debug flag, authenticates,
 * and then runs a one-time initialize that plants the logger, registers the stream receiver and
 * the Wi‑Fi listener, and resumes tracking if a user id is stored. startTrackingWithUserId stores
 * the user, broadcasts a start-monitoring trigger, re-registers the drive event receiver and
 * enables auto-start, and logOut undoes these steps. Pending sessions are synced when the app goes
 * to the background, when a drive stops, and when Wi‑Fi reports a connection.
 */
package com.evtenex.driver360;

import ubi.state.UbiDrivingListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.util.Log;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.adt.AdtBroadcastReceiver;
import app.config.LogDestination;
import app.config.StateHolder;
import app.lbt.LbtActionReceiver;
import app.lbt.LbtDrivingEventListener;
import app.rx.AuthManager;
import app.sensor2.SensorService;
import app.stream.StreamRecorder;
import app.stream2.SensorStreamer;
import app.stream2.StreamSink;
import app.tracking.TrackingService;
import app.trigger.TriggerReceiver;
import app.upload.DefaultSessionUploader;
import app.upload.SessionUploader;
import app.util.Clock;
import util.PackageUtils;
import app.util.StringUtils;
import app.inject.AppModule;
import component.DaggerAppComponent;
import component.Injector;
import drive.DriveHistoryManager;
import lifecycle.AppLifecycleTracker;
import lifecycle.PermissionHelper;
import notify.NotificationSender;
import logging.DebugTree;
import logging.Logger;
import logging.ReleaseTree;

import com.evtenex.driver360.adt.AdtStateMachine;
import com.evtenex.driver360.adt.AdtTriggerType;
import com.evtenex.driver360.domain.config.D360WifiConfig;
import com.evtenex.driver360.domain.data.D360WifiData;
import com.evtenex.driver360.internal.log.config.LogConfig;

import java.security.InvalidParameterException;

import javax.inject.Inject;
import javax.inject.Provider;

import org.json.JSONArray;

public class Driver360 implements Driver360Sdk {
    private static final String TAG = "Driver360";
    /**
     * Syncs pending sessions whenever a Wi‑Fi update reports a connection; it casts every payload
     * to Wi‑Fi data, and registerWifiListener subscribes it only for the WIFI sensor type.
     */
    private final D360SensorListener uploadTripsWifiListener = (type, data) -> {
        if (((D360WifiData) data).isConnected()) {
            this.ubiSyncManagerProvider.get().syncPendingSessions();
        }
    };

    /**
     * Created lazily by getSdk and static, so every caller shares one instance along with the
     * component and context below.
     */
    private static Driver360 driver360;
    /**
     * Built by initDaggerComponent from applicationContext, so the context must be stored before
     * the component is built.
     */
    private static Injector sdkComponent;
    private static Context applicationContext;
    /**
     * Guards the one-time setup in initialize; it is set before the setup steps run, so a step
     * that throws is not run again, and nothing in this class resets it.
     */
    private static volatile boolean isInitialized = false;
    private static AppLifecycleTracker foregroundLifecycleObserver;

    /**
     * Set by the app and read on each foreground transition; while it is null the battery
     * optimisation check is skipped.
     */
    private IgnoringBatteryOptimizationsCallback ignoringBatteryOptimizationsCallback;

    /**
     * The constructor fills all injected fields through sdkComponent.inject(this); providers are
     * resolved with get() at each use rather than at injection time.
     */
    @Inject
    Provider<StreamRecorder> logKinesisClientProvider;
    @Inject
    Provider<SessionUploader> ubiSyncManagerProvider;
    @Inject
    Provider<StreamSink> lbtSyncManagerProvider;
    @Inject
    NotificationSender notificationManager;
    @Inject
    SensorService sensorManager;
    @Inject
    TrackingService dataManager;
    /**
     * The three StateHolder fields are cast at use: adt to AdtStateMachine, ubi to
     * UbiDrivingListener and lbt to LbtDrivingEventListener, so the component must supply objects
     * of those types.
     */
    @Inject
    StateHolder adtStateMachine;
    @Inject
    StateHolder ubiStateMachine;
    @Inject
    StateHolder lbtStateMachine;
    @Inject
    AuthManager authManager;
    @Inject
    Clock clock;
    /**
     * Registered for the session start, session end and ride-uploaded actions, and holds the
     * driving listeners added through registerListener.
     */
    @Inject
    AdtBroadcastReceiver adtEventHandler;
    /**
     * Captured before the replacement handler is installed, so each uncaught exception is still
     * passed on to it after logging.
     */
    private final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler;
    /**
     * Stays null until initLogger plants a tree; the uncaught-exception handler logs only when it
     * is set.
     */
    private Logger.Tree timberTree;
    /**
     * Created again on each startTrackingWithUserId; until the first call, driveHistoryJSON
     * returns null.
     */
    private DriveHistoryManager driveHistoryManager;
    /**
     * Kept so that initAdt can unregister the previous trigger receiver before it registers a new
     * one.
     */
    private TriggerReceiver triggerReceiver;

    /**
     * Internal listener that syncs pending sessions on every drive stop; its start and upload
     * callbacks do nothing.
     */
    private final D360DrivingEventListener d360DrivingEventListener = new D360DrivingEventListener() {
        @Override
        public void onDrivingStart() {

        }

        @Override
        public void onDrivingStop() {
            ubiSyncManagerProvider.get().syncPendingSessions();
        }

        @Override
        public void onRideUploaded(String filePath) {

        }
    };

    public static Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Builds the component on demand if it is accessed before any instance exists, when
     * applicationContext may still be null.
     */
    public static Injector getComponent() {
        if (sdkComponent == null) {
            initDaggerComponent();
        }
        return sdkComponent;
    }

    /**
     * Entry point to the SDK.
     *
     * @param context application context that the SDK will run in
     * @return instance of the SDK
     */
    public static Driver360Sdk getSdk(Context context) {
        // A null context is rejected with the unchecked InvalidParameterException rather than a
        // D360Exception.
        if (context == null) {
            throw new InvalidParameterException("Context cannot be null");
        }
        // Only the first call's context is kept; later calls return the existing instance even
        // when they pass a different context.
        if (driver360 == null) {
            driver360 = new Driver360(context);
        }
        return driver360;
    }


    /**
     * Returns the current version string of the Driver360 SDK
     *
     * @return SDK Version string
     */
    public static String getSdkVersion() {
        return "0.4.0.0";
    }

    /**
     * The context must be stored before initDaggerComponent because the AppModule is built from
     * it, and injection has to follow the component build.
     */
    private Driver360(Context context) {
        applicationContext = context;
        monitorAppLifecyle();
        initDaggerComponent();
        sdkComponent.inject(this);
        defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The replacement handler logs through Logger only once a tree exists, then always passes
        // the thread and exception on to the previous handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            if (timberTree != null) {
                if (e == null) {
                    Logger.warn("Uncaught exception occurred but exception is null");
                } else {
                    Logger.error(e, "Uncaught exception occurred: %s", e.getMessage());
                }
            }
            defaultUncaughtExceptionHandler.uncaughtException(thread, e);
        });
    }

    private void initAdt() {
        // The receiver of an earlier start is unregistered first, so each trigger is handled once
        // when tracking restarts with a new user id.
        if (triggerReceiver != null) {
            LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(triggerReceiver);
        }
        // A fresh receiver bound to the drive-detection state machine, which listens only for
        // trigger updates.
        triggerReceiver = new TriggerReceiver((AdtStateMachine) adtStateMachine);
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(triggerReceiver, new
                IntentFilter(AdtStateMachine.ACTION_TRIGGER_UPDATE));
        // The trigger is sent after registration, so the new receiver gets the start-monitoring
        // trigger.
        Intent triggerUpdate = new Intent(AdtStateMachine.ACTION_TRIGGER_UPDATE);
        triggerUpdate.putExtra(AdtStateMachine.TRIGGER_TYPE, AdtTriggerType.START_MONITORING);
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(triggerUpdate);
    }


    private static void initDaggerComponent() {
        sdkComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(applicationContext))
                .build();
    }

    /**
     * Registers a receiver for the ACTION_LBT local broadcast that drives the sensor streamer, and
     * it relies on the StreamSink provider returning a SensorStreamer.
     */
    private void initLbtReceiver() {
        SensorStreamer sensorStreamer = (SensorStreamer) lbtSyncManagerProvider.get();
        LbtActionReceiver lbtActionReceiver = new LbtActionReceiver(sensorStreamer);
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(lbtActionReceiver, new
                IntentFilter("ACTION_LBT"));
    }

    /**
     * If reading the log settings fails, a default LogConfig is used; the error is logged only
     * after the tree is planted, so it goes through that tree.
     */
    private void initLogger() {
        D360Exception driver360Error = null;
        LogConfig logConfig;

        try {
            logConfig = (LogConfig) dataManager.getAppConfig(LogDestination.LOG);
            Log.d(TAG, "logConfig");
        } catch (D360Exception e) {
            logConfig = new LogConfig();
            driver360Error = e;
        }

        // The debug flag, stored earlier by initializeWithConfiguration, selects the debug tree,
        // and otherwise the release tree is used.
        timberTree = dataManager.isDebugMode() ? new DebugTree(logConfig, dataManager, null, clock)
                : new ReleaseTree(logConfig, dataManager, null, clock);
        Logger.plant(timberTree);

        if (driver360Error != null) {
            Logger.error(driver360Error,
                    "Exception getting log config. Used default config.");
        }
    }

    /**
     * Runs at most once per process, because the static flag is checked and set while holding this
     * instance's lock.
     */
    private synchronized void initialize() {
        if (!isInitialized) {
            isInitialized = true;

            initLogger();
            initLbtReceiver();
            registerWifiListener();

            // With a stored user id, tracking restarts at once; without one, the app must call
            // startTrackingWithUserId later.
            if (getUserId() != null) {
                Logger.debug("startTrackingWithUserId " + getUserId());
                startTrackingWithUserId(getUserId());
            } else {
                Logger.debug("userId is null");
            }
        }
    }

    private void monitorAppLifecyle() {
        foregroundLifecycleObserver = AppLifecycleTracker.getInstance();
        foregroundLifecycleObserver.addListener(new AppLifecycleTracker.AppStateListener() {

            @Override
            public void onAppStart() {

            }

            @Override
            public void onAppForeground() {
                PowerManager powerManager = (PowerManager) applicationContext.getSystemService(Activity.POWER_SERVICE);
                // The callback fires only when one is set and the app is not exempt from battery
                // optimisations, so the app can prompt again on each return to the foreground.
                if (ignoringBatteryOptimizationsCallback != null && powerManager != null && !powerManager.isIgnoringBatteryOptimizations(PackageUtils.getPackageName(applicationContext))) {
                    ignoringBatteryOptimizationsCallback.onDisabled();
                }
            }

            @Override
            public void onAppBackground() {
                ubiSyncManagerProvider.get().syncPendingSessions();
            }
        });
        // The tracker is added as an observer of the whole process lifecycle, so it sees app-level
        // foreground and background changes rather than those of a single activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(foregroundLifecycleObserver);
    }

    private void registerAdtEventListeners() {
        // Unregistering first keeps the receiver from being registered twice when tracking
        // restarts; LocalBroadcastManager ignores a receiver that is not registered.
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(adtEventHandler);

        IntentFilter eventFilter = new IntentFilter("com.evtenex.driver360.ACTION_SESSION_START");
        eventFilter.addAction("com.evtenex.driver360.ACTION_SESSION_END");
        eventFilter.addAction("com.evtenex.driver360.ACTION_RIDE_UPLOADED");

        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(adtEventHandler, eventFilter);
        // Adds the UBI state machine and the internal stop-sync listener as driving listeners, and
        // logOut removes both.
        adtEventHandler.registerListener((UbiDrivingListener) ubiStateMachine);
        adtEventHandler.registerListener(d360DrivingEventListener);
    }

    /**
     * A subscription failure is logged and swallowed, so initialization carries on without uploads
     * triggered by Wi‑Fi.
     */
    private void registerWifiListener() {
        try {
            sensorManager.subscribe(D360SensorType.WIFI, uploadTripsWifiListener, new D360WifiConfig());
        } catch (D360Exception e) {
            Logger.error("Failed to register wifi listener");
        }
    }

    @Override
    public void addDrivingListener(D360DrivingEventListener drivingEventListener) {
        adtEventHandler.registerListener(drivingEventListener);
    }

    /**
     * Tracking listeners are kept on the LBT state machine, not on the event handler that holds
     * the driving listeners.
     */
    @Override
    public void addTrackingListener(D360SensorListener trackingEventListener) throws D360Exception {
        ((LbtDrivingEventListener) lbtStateMachine).register(trackingEventListener);
    }

    @Override
    public void clearIgnoringBatteryOptimizationsCallback() {
        ignoringBatteryOptimizationsCallback = null;
    }

    /**
     * Clear existing tracking context for logging
     */
    @Override
    public void clearTrackingContext() {
        dataManager.clearTrackingContext();
    }

    /**
     * Returns the current drive state of the application. Below are the possible states:
     * <li> D360DriveState.D360StateInactive - The application is not looking for potential drives.
     * <li> D360DriveState.D360StateMonitoringForDriveStart - The application is looking for a potential drive to start.
     * <li> D360DriveState.D360StateDriving - The application has identified a drive.
     *
     * @return dependent on the state of the application.
     */
    @Override
    public D360DriveState currentDriveState() {
        // Driving takes precedence: a drive in progress with auto-start off gives
        // D360StateDriving, while no drive with auto-start on gives
        // D360StateMonitoringForDriveStart.
        if (adtStateMachine != null) {
            if (((AdtStateMachine) adtStateMachine).isDriveInProgress()) {
                return D360DriveState.D360StateDriving;
            }
            if (dataManager != null && dataManager.isAutostartLbt()) {
                return D360DriveState.D360StateMonitoringForDriveStart;
            }
        }
        return D360DriveState.D360StateInactive;
    }

    @Override
    public JSONArray driveHistoryJSON() {
        return driveHistoryManager != null ? driveHistoryManager.toJsonArray() : null;
    }

    /**
     * Gets the number of locally stored trips to upload
     *
     * @return number of trips to upload
     */
    @Override
    public int getNumberOfTrips() {
        // Only the default uploader can count its stored tar files, so any other implementation
        // reports zero.
        SessionUploader sessionUploader = ubiSyncManagerProvider.get();
        if (sessionUploader instanceof DefaultSessionUploader) {
            return ((DefaultSessionUploader) sessionUploader).countTarFiles();
        } else {
            return 0;
        }
    }

    @Override
    public D360TrackingContext getTrackingContext() {
        return dataManager.getTrackingContext();
    }

    /**
     * Current user id associated to the SDK
     *
     * @return user id
     */
    @Override
    public String getUserId() {
        return dataManager.getUserId();
    }

    /**
     * Initialize the D360 sdk
     *
     * @param d360Config configuration for sdk initialization
     */
    @Override
    public void initializeWithConfiguration(D360Configuration d360Config) {
        // Once initialization has run, later calls return early, and a new configuration is
        // ignored for the rest of the process.
        if (isInitialized) {
            Logger.debug("SDK already initialized");
            return;
        }

        String errorMsg = null;

        // The checks run in order and only the first failure is reported; invalid input is logged,
        // and the method returns without throwing or initializing.
        if (d360Config == null) {
            errorMsg = "D360Configuration cannot be null";
        } else if (StringUtils.isNullOrEmpty(d360Config.getAwsIdentityPool())) {
            errorMsg = "awsIdentityPool cannot be null or empty";
        } else if (StringUtils.isNullOrEmpty(d360Config.getAwsS3TripBucket())) {
            errorMsg = "getAwsS3TripBucket cannot be null or empty";
        } else if (StringUtils.isNullOrEmpty(d360Config.getAwsS3CrashBucket())) {
            errorMsg = "getAwsS3CrashBucket cannot be null or empty";
        }

        if (errorMsg != null) {
            Log.e(TAG, errorMsg);
            return;
        }

        // The debug flag is stored before initialize runs, so initLogger picks the matching tree.
        dataManager.setDebugMode(d360Config.isDebugMode());
        dataManager.setFileSuffix(null);

        authManager.authenticate(d360Config.getAwsIdentityPool(), d360Config.getAwsS3TripBucket(), d360Config.getAwsS3CrashBucket());

        initialize();
    }

    @Override
    public boolean isDebugMode() {
        return dataManager.isDebugMode();
    }

    @Override
    public boolean isPersonDriving() {
        if (adtStateMachine != null) {
            return ((AdtStateMachine) adtStateMachine).isDriveInProgress();
        }
        return false;
    }

    /**
     * Checks for device hardware requirements that are needed for SDK
     *
     * @return true if device meets hardware requirements, false otherwise
     * <li>{@link android.hardware.Sensor#TYPE_ACCELEROMETER}
     * <li>{@link android.hardware.Sensor#TYPE_GYROSCOPE}
     */
    @Override
    public boolean isPhoneHardwareValid() {
        // This local Android SensorManager hides the injected field of the same name; a gyroscope
        // and an accelerometer must both be present.
        SensorManager sensorManager = (SensorManager) getApplicationContext().getSystemService(Activity.SENSOR_SERVICE);

        Sensor gyroscopeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        return gyroscopeSensor != null && accelerometerSensor != null;
    }

    /**
     * Tracking is stopped and the listeners are removed before the receiver is unregistered and
     * monitoring ends, and the user id is cleared last; the one-time initialization flag stays
     * set.
     */
    @Override
    public void logOut() {
        stopTracking();
        adtEventHandler.unregisterListener(d360DrivingEventListener);
        adtEventHandler.unregisterListener((UbiDrivingListener) ubiStateMachine);
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(adtEventHandler);
        ((AdtStateMachine) adtStateMachine).stopMonitoring();
        dataManager.clearUserId();
    }

    @Override
    public void removeDrivingListener(D360DrivingEventListener drivingEventListener) {
        adtEventHandler.unregisterListener(drivingEventListener);
    }

    @Override
    public void removeTrackingListener(D360SensorListener trackingEventListener) throws D360Exception {
        ((LbtDrivingEventListener) lbtStateMachine).unregister(trackingEventListener);
    }

    /**
     * The callback is only stored here and is read on the next foreground transition.
     */
    @Override
    public void setIgnoringBatteryOptimizationsCallback(IgnoringBatteryOptimizationsCallback ignoringBatteryOptimizationsCallback) {
        this.ignoringBatteryOptimizationsCallback = ignoringBatteryOptimizationsCallback;
    }

    @Override
    public void setMonitoringNotification(int iconResId, String title, String message) throws D360Exception {
        notificationManager.show(962011, iconResId, title, message);
    }

    @Override
    public void setTrackingContext(D360TrackingContext d360TrackingContext) {
        dataManager.setTrackingContext(d360TrackingContext);
    }

    /**
     * Registers a unique user id
     *
     * @param userId user id
     */
    @Override
    public void setUserId(String userId) {
        // This only stores the id; tracking for it starts through startTrackingWithUserId or on
        // the next initialize.
        dataManager.setUserId(userId);
    }

    /**
     * Displays a permission request dialog for access to background location if not already granted.
     */
    @Override
    public void showBackgndLocationPermissionsDialogIfNeeded(Activity activity) {
        PermissionHelper.requestBackgroundLocation(activity);
    }

    /**
     * Displays permission request dialogs for SDK-required permissions that have not yet been granted.
     * If compiling for Android 10+ and targeting level 29+, background location must be requested separately.
     */
    @Override
    public void showMultiplePermissionsDialogIfNeeded(Activity activity) {
        PermissionHelper.requestAllPermissions(activity);
    }

    /**
     * Starts listening for a drive to begin.
     * <li> Call this method before a drive has already started.
     * <li> A D360DrivingEvent.DrivingEventTypeStart callback will be send out if triggered during a drive.
     */
    @Override
    public void startTracking() {
        // A true result from registerListener is taken to mean a drive is already under way, so
        // the LBT state machine is told about the start at once.
        if (adtEventHandler.registerListener((LbtDrivingEventListener) lbtStateMachine)) {
            Logger.info("Drive is currently in progress");
            ((LbtDrivingEventListener) lbtStateMachine).onDrivingStart();
        }

        // Sets the flag that currentDriveState reads to report monitoring.
        dataManager.setAutostartLbt(true);
    }

    /**
     * Set the userid then start looking for a drive to start.
     *
     * @param userId user id
     */
    @Override
    public void startTrackingWithUserId(String userId) {
        // The user id is stored before the trigger and listeners are set up, and the history
        // manager is built on the newly registered handler before startTracking enables
        // auto-start.
        setUserId(userId);
        initAdt();
        registerAdtEventListeners();
        driveHistoryManager = new DriveHistoryManager(adtEventHandler, ubiStateMachine, dataManager);
        startTracking();
    }

    /**
     * Stops listening for a drive to begin.
     * <li> Call this method when a drive has completed. A D360DrivingEvent.DrivingEventTypeStop callback will be
     * send out if triggered during a drive.
     */
    @Override
    public void stopTracking() {
        // Reverses startTracking: it removes the LBT listener, tells it the drive stopped whether
        // or not one was active, and clears the auto-start flag.
        adtEventHandler.unregisterListener((LbtDrivingEventListener) lbtStateMachine);
        ((LbtDrivingEventListener) lbtStateMachine).onDrivingStop();
        dataManager.setAutostartLbt(false);
    }

}
