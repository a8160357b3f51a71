/*
 * Streams activity-recognition results from Google Play services as D360MotionData. startStreaming
 * runs the base-class start first, then asks the ActivityRecognitionClient for updates at the
 * configured interval. The updates are delivered to ActivityRecognitionIntentService through a
 * PendingIntent. The receiver listens for the local ACTION_ACTIVITY_UPDATE broadcast and posts one
 * record per probable activity. isStreaming becomes true only when the request task succeeds.
 * stopStreaming runs the base-class stop, removes the updates and cancels the PendingIntent.
 */
package com.evtenex.driver360.domain.sensor;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.adt.detection.domain.motion.ActivityRecognitionIntentService;
import com.evtenex.driver360.domain.config.D360Config;
import com.evtenex.driver360.domain.config.D360MotionConfig;
import com.evtenex.driver360.domain.data.D360MotionData;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.tasks.OnCompleteListener;

import logging.Logger;

public class D360Motion extends D360AbstractBroadcastReceiverSensor {

    /**
     * Created on first use and dropped on removal, so each start after a stop builds a new
     * PendingIntent.
     */
    private PendingIntent activityDetectionPendingIntent;
    private final ActivityRecognitionClient activityRecognitionClient;

    public D360Motion(Context context, D360Config config) {
        super(context, "D360Motion", D360SensorType.MOTION_ACTIVITY, config);
        activityRecognitionClient = ActivityRecognition.getClient(context);
    }


    private PendingIntent getActivityDetectionPendingIntent() {
        if (activityDetectionPendingIntent == null) {
            Intent intent = new Intent(applicationContext, ActivityRecognitionIntentService.class);
            // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent and refreshes its
            // extras; FLAG_MUTABLE lets Play services add the recognition result to the intent
            // when it fires.
            activityDetectionPendingIntent =
                    PendingIntent.getService(applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        }
        return activityDetectionPendingIntent;
    }


    /**
     * Used by the request only; the removal logs its own outcome, so it leaves isStreaming false.
     */
    private final OnCompleteListener<Void> completeListener = task -> {
        if (task.isSuccessful()) {
            isStreaming = true;
            Logger.info("Request succeeded");
        } else {
            Logger.info("Request failed");
        }
    };


    private void requestActivityUpdates() {
        // The config must be a D360MotionConfig; getInterval is the requested detection interval
        // in milliseconds, as the log line states.
        D360MotionConfig motionConfig = (D360MotionConfig) config;
        Logger.info("Requesting activity motion interval (ms): %d", motionConfig.getInterval());
        activityRecognitionClient.requestActivityUpdates(motionConfig.getInterval(), getActivityDetectionPendingIntent())
                .addOnCompleteListener(completeListener);
    }


    private void removeActivityUpdates() {
        Logger.info("Removing activity updates");
        activityRecognitionClient.removeActivityUpdates(getActivityDetectionPendingIntent())
                .addOnCompleteListener(task -> Logger.info(task.isSuccessful() ? "Removal succeeded" : "Removal failed"));
        // Removal is requested with the PendingIntent first; it is then cancelled and cleared, so
        // the next getActivityDetectionPendingIntent call creates a fresh one.
        if (activityDetectionPendingIntent != null) {
            activityDetectionPendingIntent.cancel();
            activityDetectionPendingIntent = null;
        }
    }


    @Override
    String[] getActions() {
        return new String[]{"ACTION_ACTIVITY_UPDATE"};
    }


    @Override
    boolean isLocalReceiver() {
        return true;
    }


    @Override
    public void onDataReceived(Context context, Intent intent) {
        ActivityRecognitionResult result = intent.getParcelableExtra("ACTIVITY_RESULT");
        // Every probable activity becomes its own record, and all share the result's time, so one
        // result with three candidates posts three D360MotionData entries, each carrying type and
        // confidence.
        for (DetectedActivity detectedActivity : result.getProbableActivities()) {
            D360MotionData data = new D360MotionData(result.getTime(), detectedActivity.getType(), detectedActivity.getConfidence());
            postData(data);
        }
    }


    @Override
    public void startStreaming() {
        super.startStreaming();
        requestActivityUpdates();
    }


    @Override
    public void stopStreaming() {
        super.stopStreaming();
        removeActivityUpdates();
    }

}
