/*
 * Sends STOP_MOTION for each confident walking reading and keeps no state, so repeated readings
 * broadcast repeatedly.
 */
package app.trigger2;

import android.content.Context;

import com.evtenex.driver360.adt.AdtTriggerType;
import com.evtenex.driver360.domain.data.D360MotionData;
import com.google.android.gms.location.DetectedActivity;

import logging.Logger;

/**
 * Broadcasts STOP_MOTION when motion data reports WALKING with at least the configured
 * confidence.
 */
public class MotionEndStrategy extends TriggerStrategy {

    private final int minConfidence;

    public MotionEndStrategy(Context context, int minConfidence) {
        super(context);
        this.minConfidence = minConfidence;
    }

    @Override
    public void evaluate(Object o) {
        // Null passes the cast and reaches the warning below; other types throw
        // ClassCastException.
        evaluateMotion((D360MotionData) o);
    }

    public void evaluateMotion(D360MotionData mD) {
        if (mD == null) {
            Logger.warn("Unable to evaluate motion for end strategy. data is null");
        } else if (mD.getActivityType() == DetectedActivity.WALKING && mD.getConfidence() >= minConfidence) {
            // The threshold is inclusive, e.g. with minConfidence 75 a confidence of 75 broadcasts
            // and 74 does not; other activity types never broadcast.
            broadcastTrigger(AdtTriggerType.STOP_MOTION);
        }
    }

    @Override
    public void reset() {
        //nothing needed here
    }
}
