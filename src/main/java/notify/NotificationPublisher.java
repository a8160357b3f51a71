/*
 * Validates a notification request and stores it through TrackingService.saveNotification. show
 * checks each argument in turn and throws D360Exception with INVALID_PARAMETER at the first bad
 * one; only when all checks pass does it build a D360Notification and save it.
 */
package notify;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.evtenex.driver360.D360Exception;
import com.evtenex.driver360.D360ExceptionErrorCode;
import com.evtenex.driver360.internal.notification.model.D360Notification;

import app.tracking.TrackingService;
import app.util.StringUtils;

/**
 * Publish a notification after validating its parameters.
 */
public class NotificationPublisher implements NotificationSender {
    private final String tag;
    private final Context context;
    private final TrackingService sink;

    private Drawable loadDrawable(int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }

    @Override
    public void show(int id, int drawableId, String contentTitle, String contentText) throws D360Exception {
        // Zero is rejected; any other int, negatives included, passes.
        if (id == 0)
            throw new D360Exception(tag, "id must not 0", D360ExceptionErrorCode.INVALID_PARAMETER);
        // The drawable is loaded only to check that it exists; the loaded object is not kept.
        if (loadDrawable(drawableId) == null)
            throw new D360Exception(tag, "drawableId not found", D360ExceptionErrorCode.INVALID_PARAMETER);
        // The title is checked before the text, so when both are empty the message names
        // contentTitle.
        if (StringUtils.isNullOrEmpty(contentTitle))
            throw new
                    D360Exception(tag, "contentTitle must not be null or empty", D360ExceptionErrorCode.INVALID_PARAMETER);
        if (StringUtils.isNullOrEmpty(contentText))
            throw new D360Exception(tag, "contextText must not be null or empty", D360ExceptionErrorCode.INVALID_PARAMETER);

        D360Notification notification = new D360Notification(id, drawableId, contentTitle, contentText);
        sink.saveNotification(notification);
    }

    public NotificationPublisher(Context context, TrackingService sink) {
        this.tag = "a";
        this.context = context;
        this.sink = sink;
    }
}
