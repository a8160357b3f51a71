package com.evtenex.driver360;

import android.app.Activity;

import org.json.JSONArray;

/**
 * The Driver360 SDK framework is used for applications to monitor drives of
 * the person. These drives can be monitored with either event-driven
 * notifications or live object updates that are based on the sensor inputs.
 */

public interface Driver360Sdk {

    /**
     * Add a D360DriveListener to the list of delegates that you want to
     * listen for event driven notifications during a drive.
     *
     * @param drivingEventListener listener to add
     */
    void addDrivingListener(D360DrivingEventListener drivingEventListener);

    /**
     * Add a D360SensorListener delegate to be called when D360TrackingEvent events
     * are triggered during a drive. This method must be called before a drive starts
     * to register the listener for the drive. Changes for the listeners list for a drive
     * will not be reflected for a current drive in progress, only after a new drive occurs.
     *
     * @param trackingEventListener listener to add
     */
    void addTrackingListener(D360SensorListener trackingEventListener) throws D360Exception;

    /**
     * Clear callback for checking previously disabled battery optimization settings
     */
    void clearIgnoringBatteryOptimizationsCallback();

    /**
     * Clear existing tracking context for logging
     */
    void clearTrackingContext();

    /**
     * Returns the current drive state of the application. Below are the possible states:
     * <li> D360DriveState.D360StateInactive - The application is not looking for potential drives.
     * <li> D360DriveState.D360StateMonitoringForDriveStart - The application is looking for a potential drive to start.
     * <li> D360DriveState.D360StateDriving - The application has identified a drive.
     *
     * @return dependent on the state of the application.
     */
    D360DriveState currentDriveState();

    /**
     * Returns the drive history as a {@link JSONArray} for reference
     *
     * @return array of drive history for the session
     */
    JSONArray driveHistoryJSON();

    /**
     * Gets the number of locally stored trips to upload
     *
     * @return number of trips to upload
     */
    int getNumberOfTrips();

    /**
     * Get the most recently set tracking context
     *
     * @return D360TrackingContext
     */
    D360TrackingContext getTrackingContext();

    /**
     * Current user id associated to the SDK
     *
     * @return user id
     */
    String getUserId();

    /**
     * Initialize the D360 sdk
     *
     * @param d360Config configuration for sdk initialization
     */
    void initializeWithConfiguration(D360Configuration d360Config);

    /**
     * Returns the flag stored from D360Configuration during initialization.
     */
    boolean isDebugMode();

    /**
     * Returns true if the person is currently driving, false otherwise
     *
     * @return true if the person is currently driving, false
     */
    boolean isPersonDriving();

    /**
     * Checks for device hardware requirements that are needed for SDK
     *
     * @return true if device meets hardware requirements, false otherwise
     * <li>{@link android.hardware.Sensor#TYPE_ACCELEROMETER}
     * <li>{@link android.hardware.Sensor#TYPE_GYROSCOPE}
     */
    boolean isPhoneHardwareValid();

    /**
     * Clean up state and resources for a driver
     */
    void logOut();

    /**
     * Remove a drive delegate from the list of delegates that you want to
     * no longer listen for event driven notifications during a drive.
     *  @param drivingEventListener listener to remove
     */
    void removeDrivingListener(D360DrivingEventListener drivingEventListener);

    /**
     * Remove a drive listener from the list of D360SensorListener delegates
     * that you want to remove during a drive. Changes for the listeners list
     * for a drive will not be reflected for a current drive in progress, only
     * after a new drive occurs.
     *  @param trackingEventListener listener to remove
     */
    void removeTrackingListener(D360SensorListener trackingEventListener) throws D360Exception;

    /**
     * Set callback for checking changes in previously disabled battery optimization settings
     *
     * @param ignoringBatteryOptimizationsCallback callback for checking changes in battery optimization settings
     */
    void setIgnoringBatteryOptimizationsCallback(IgnoringBatteryOptimizationsCallback ignoringBatteryOptimizationsCallback);

    /**
     * Sets the foreground monitoring notification
     *
     * @param smallIcon notification small icon
     * @param title     notification title
     * @param message   notification message
     */
    void setMonitoringNotification(int smallIcon, String title, String message) throws D360Exception;

    /**
     * Set tracking context for logging
     *
     * @param d360TrackingContext D360TrackingContext
     */
    void setTrackingContext(D360TrackingContext d360TrackingContext);

    /**
     * Registers a unique user id
     *
     * @param userId user id
     */
    void setUserId(String userId);

    /**
     * Displays a permission request dialog for access to background location if not already granted.
     */
    void showBackgndLocationPermissionsDialogIfNeeded(Activity activity);

    /**
     * Displays permission request dialogs for SDK-required permissions that have not yet been granted.
     * If compiling for Android 10+ and targeting level 29+, background location must be requested separately.
     */
    void showMultiplePermissionsDialogIfNeeded(Activity activity);

    /**
     * Starts listening for a drive to begin.
     * <li> Call this method before a drive has already started.
     * <li> A D360DrivingEvent.DrivingEventTypeStart callback will be send out if triggered during a drive.
     */
    void startTracking();

    /**
     * Set the userid then start looking for a drive to start.
     *
     * @param userId user id
     */
    void startTrackingWithUserId(String userId);

    /**
     * Stops listening for a drive to begin.
     * <li> Call this method when a drive has completed. A D360DrivingEvent.DrivingEventTypeStop callback will be
     * send out if triggered during a drive.
     */
    void stopTracking();

    /**
     * Invoked when the app enters the foreground while not exempt from battery optimizations.
     */
    interface IgnoringBatteryOptimizationsCallback {
        void onDisabled();
    }
}
