/*
 * A WorkManager worker that keeps running until it is stopped. It shows an ongoing location-type
 * foreground notification only when both fine and coarse location permissions are granted. The
 * constructor loads the title. doWork may promote the worker through createForegroundInfo and
 * buildNotification, then polls once per second for a stop request.
 */
package com.evtenex.driver360.domain.sensor;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.ForegroundInfo;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.evtenex.driver360.R;

import logging.Logger;

import lifecycle.PermissionHelper;

public class LocationBackgroundWorker extends Worker {

    private static int notificationIcon = R.drawable.note_icon;
    /**
     * This is static, so each construction overwrites the value for all instances;
     * buildNotification reads it.
     */
    private static String notificationTitle;

    private static String createNotificationChannel(Context context) {
        String channelId = context.getString(R.string.monitoringChannelId);
        String channelName = context.getString(R.string.monitoringChannelName);

        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (manager == null) {
            Logger.error("Unable to create notification channel. NotificationManager is null.");
            // Returns null when no NotificationManager is available, and returns the channel id
            // once the channel is created.
            return null;
        }

        manager.createNotificationChannel(channel);
        return channelId;
    }

    private ForegroundInfo createForegroundInfo() {

        Context context = getApplicationContext();

        Notification notification = buildNotification(context);

        return new ForegroundInfo(962012, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
    }

    private Notification buildNotification(Context context) {

        String id = String.valueOf(962012);
        String title = notificationTitle;
        String channelId = createNotificationChannel(context);

        // The builder starts with the id string as its channel, but setChannelId then replaces it
        // with the result of createNotificationChannel, which may be null.
        return new NotificationCompat.Builder(context, id)
                .setChannelId(channelId)
                .setContentTitle(title)
                .setTicker(title)
                .setSmallIcon(notificationIcon)
                .setOngoing(true)
                .build();
    }

    public LocationBackgroundWorker(Context context, WorkerParameters params) {
        super(context, params);
        notificationTitle = context.getString(R.string.defaultNotificationContentTitle);
    }

    @Override
    public Result doWork() {

        try {

            // Without both permissions, the worker skips the foreground step but still runs the
            // wait loop.
            if (PermissionHelper.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) &&
                    PermissionHelper.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                ForegroundInfo foregroundInfo = createForegroundInfo();
                setForegroundAsync(foregroundInfo);
            }

            // doWork runs on a Worker background thread, so this loop blocks only that thread and
            // returns success once isStopped is true. An interrupted sleep is printed and the loop
            // continues.
            while (!isStopped()) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        catch (Throwable throwable) {
            // Any Throwable from the foreground setup or the loop ends the work as a failure.
            Log.e("LocationBackgroundWorker", throwable.getLocalizedMessage());
            return Result.failure();
        }
        return Result.success();
    }
}
