package com.evtenex.driver360.adt.detection.domain.motion;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.ActivityRecognitionResult;

import logging.Logger;

/**
 * Started by the PendingIntent D360Motion hands to the activity recognition client; passes each
 * ActivityRecognitionResult on as the local broadcast ACTION_ACTIVITY_UPDATE (extra
 * ACTIVITY_RESULT) that D360Motion listens for.
 */
public class ActivityRecognitionIntentService extends IntentService {

    public ActivityRecognitionIntentService() {
        // IntentService uses this name for its worker thread.
        super(ActivityRecognitionIntentService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (ActivityRecognitionResult.hasResult(intent)) {
            // This action and the extra name must match exactly what D360Motion registers for, or
            // its updates are silently lost.
            Intent update = new Intent("ACTION_ACTIVITY_UPDATE");
            // Checked with hasResult first, so an intent without a result is never extracted.
            update.putExtra("ACTIVITY_RESULT", ActivityRecognitionResult.extractResult(intent));
            LocalBroadcastManager.getInstance(this).sendBroadcast(update);
        } else {
            Logger.warn("Activity recognition intent has no result");
        }
    }
}
