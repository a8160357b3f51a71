package app.start;

import android.content.Context;

import com.evtenex.driver360.adt.AdtTriggerType;
import com.evtenex.driver360.domain.data.D360MotionData;
import com.google.android.gms.location.DetectedActivity;

import logging.Logger;

/**
 * Broadcasts START_MOTION when motion data reports activity type 0 (in a vehicle) with at least
 * the configured confidence; the mirror of MotionEndStrategy.
 */
public class MotionStartStrategy extends StartStrategy {

    private final int minConfidence;

    public MotionStartStrategy(Context context, int minConfidence) {
        super(context);
        this.minConfidence = minConfidence;
    }

    @Override
    public void handleMotionData(D360MotionData mD) {
        // Null data is only logged; no trigger is sent.
        if (mD == null) {
            Logger.warn("Unable to evaluate motion for start strategy. data is null");
        } else if (mD.getActivityType() == DetectedActivity.IN_VEHICLE && mD.getConfidence() >= minConfidence) {
            broadcastTrigger(AdtTriggerType.START_MOTION);
        }
    }
}
