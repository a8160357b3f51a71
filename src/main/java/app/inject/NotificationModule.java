package app.inject;

import android.content.Context;

import app.tracking.TrackingService;
import notify.NotificationPublisher;
import notify.NotificationSender;

/**
 * Builds the sender that validates a notification and stores it for ForegroundService.
 */
public class NotificationModule {

    /**
     * Each call builds a new NotificationPublisher for the given context and config.
     */
    NotificationSender createSender(Context context, TrackingService config) {
        return new NotificationPublisher(context, config);
    }
}
