/*
 * Keeps one delayed callback on an Android Handler and posts it again on each qualifying reading;
 * when the delay runs out, run broadcasts the trigger. The countdown starts in the constructor,
 * and the Handler binds to the constructing thread's Looper, so run executes on that thread.
 */
package app.trigger2;

import android.content.Context;
import android.os.Handler;
import android.util.StringBuilderPrinter;

import com.evtenex.driver360.adt.AdtTriggerType;
import com.evtenex.driver360.domain.data.D360LocationData;
import com.evtenex.driver360.domain.data.D360MotionData;
import com.evtenex.driver360.domain.data.D360SensorData;
import com.google.android.gms.location.DetectedActivity;

import logging.Logger;

/**
 * Fires STOP_LOCATION_TIMER once timeoutMillis pass without a qualifying speed or IN_VEHICLE
 * reading; each such reading restarts the countdown.
 */
public class DrivingTimerStrategy extends TriggerStrategy implements Runnable {

    /**
     * Collects Handler.dump output only when a post fails; drainDump empties it after each use.
     */
    private StringBuilder dumpBuffer = new StringBuilder();
    private StringBuilderPrinter dumpPrinter = new StringBuilderPrinter(dumpBuffer);
    private Handler timerHandler;
    private final long timeoutMillis;
    private final float minSpeed;
    private final float minConfidence;

    public DrivingTimerStrategy(
            Context context,
            long timeoutMillis,
            float minSpeed,
            int minConfidence
    ) {
        super(context);
        this.timeoutMillis = timeoutMillis;
        this.minSpeed = minSpeed;
        // The int confidence threshold is stored as a float for the comparison.
        this.minConfidence = minConfidence;
        extendTimer();
    }

    @Override
    public void evaluate(Object o) {
        evaluateSensorData((D360SensorData) o);
    }

    public void evaluateSensorData(D360SensorData sD) {
        if (sD == null) {
            Logger.warn("Unable to evaluate sensor data. data is null");
        } else if (sD instanceof D360LocationData && ((D360LocationData) sD).getSpeed() >= minSpeed) {
            // A speed equal to the threshold counts, e.g. with minSpeed 5.0 a speed of 5.0
            // restarts the countdown.
            extendTimer();

        } else if (sD instanceof D360MotionData
                && ((D360MotionData) sD).getActivityType() == DetectedActivity.IN_VEHICLE
                && ((D360MotionData) sD).getConfidence() >= minConfidence) {
            extendTimer();
        }
    }

    @Override
    public void reset() {
        if (timerHandler != null) {
            // After this nothing is pending until the next qualifying reading posts the callback
            // again through extendTimer.
            timerHandler.removeCallbacks(this);
        }
    }

    private String drainDump() {
        timerHandler.dump(dumpPrinter, "timerHandler");
        String data = dumpBuffer.toString();

        if (dumpBuffer.length() > 0) {
            dumpBuffer.delete(0, dumpBuffer.length());
        }

        return data;
    }

    private void extendTimer() {
        if (timerHandler == null) {
            timerHandler = new Handler();
        } else {
            // Removing the pending callback first keeps at most one run queued; without it, each
            // reading would add another broadcast.
            timerHandler.removeCallbacks(this);
        }

        // postDelayed returns false when the Looper is quitting, and in that case the handler
        // state is logged.
        if (!timerHandler.postDelayed(this, timeoutMillis)) {
            Logger.error("Failed to extend driving end timer\n%s", drainDump());
        }
    }

    @Override
    public void run() {
        broadcastTrigger(AdtTriggerType.STOP_LOCATION_TIMER);
    }
}
