/*
 * An Android service that, once started, runs in the foreground with a notification on the
 * monitoring channel, and stops itself when it is destroyed or its task is removed. onCreate
 * injects TrackingService and loads the default title. Each onStartCommand then creates the
 * channel and posts the notification, using a stored D360Notification from TrackingService when
 * one exists and the defaults otherwise.
 */
package com.evtenex.driver360.domain.sensor;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.evtenex.driver360.Driver360;
import com.evtenex.driver360.R;
import com.evtenex.driver360.internal.notification.model.D360Notification;

import logging.Logger;

import app.tracking.TrackingService;

import javax.inject.Inject;

public class ForegroundService extends Service {

    @Inject
    TrackingService dataManager;

    private final int notificationIcon = R.drawable.note_icon;
    /**
     * This is loaded in onCreate, so it is null before then; it is used only when no stored
     * notification is found.
     */
    private String notificationTitle;
    private final String placeholderText;

    public ForegroundService () {
        placeholderText = "";
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public void onCreate() {
        super.onCreate();
        Driver360.getComponent().inject(this);
        // Resources are only available once the service is attached to its context
        notificationTitle = getResources().getString(R.string.defaultNotificationContentTitle);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showForegroundNotification();
        // With START_NOT_STICKY, the system does not recreate the service after killing it until
        // it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopMonitoring();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Logger.warning("App killed by user while collecting location data");
        super.onTaskRemoved(rootIntent);
        // Both this method and onDestroy go through stopMonitoring, which removes the notification
        // and stops the service.
        stopMonitoring();
    }

    private void showForegroundNotification() {

        String channelId = getResources().getString(R.string.monitoringChannelId);
        String channelName = getResources().getString(R.string.monitoringChannelName);

        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A null manager is only logged; the notification is still built with channelId.
        if (manager == null) {
            Logger.error("Unable to create notification channel. NotificationManager is null.");
        } else {
            manager.createNotificationChannel(channel);
        }

        // The same id value is used to look up the stored notification and, below, as the
        // foreground notification id.
        D360Notification notification = dataManager.getNotification(String.valueOf(962011));
        String title;
        String text;
        int icon;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);

        // Both branches set the icon and title; text is the empty placeholder in the default case
        // and the stored content text otherwise.
        if (notification == null) {
            icon = notificationIcon;
            title = notificationTitle;
            text = placeholderText;

            builder.setSmallIcon(icon);
            builder.setContentTitle(title);
        } else {
            icon = notification.getDrawableId();
            title = notification.getContentTitle();
            text = notification.getContentText();

            builder.setSmallIcon(icon);
            builder.setContentTitle(title);
        }

        builder.setContentText(text);

        startForeground(962011, builder.build());
    }

    private void stopMonitoring() {
        stopForeground(true);
        stopSelf();
    }
}
