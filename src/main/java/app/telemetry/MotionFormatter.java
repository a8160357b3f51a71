/*
 * Turns a detected-activity reading into a Z-tagged record of six one-hot activity flags, the
 * confidence, two NA placeholders, and the raw and formatted timestamp. The flags are compared
 * against the Google Play services DetectedActivity constants, so the flag order is fixed by the
 * code and not by the numeric type values.
 */
package app.telemetry;

import com.evtenex.driver360.domain.data.D360MotionData;
import com.evtenex.driver360.domain.data.D360SensorData;
import com.google.android.gms.location.DetectedActivity;

public class MotionFormatter extends SensorRecordFormatter {

    @Override
    public String format(D360SensorData data) {
        D360MotionData motion = (D360MotionData) data;

        clear();
        // Exactly one flag is set only for STILL, WALKING, RUNNING, IN_VEHICLE, ON_BICYCLE or
        // UNKNOWN; any other type writes all zeros, e.g. ON_FOOT gives 0,0,0,0,0,0.
        buffer.append("Z,");
        // one flag column per activity type code
        buffer.append(motion.getActivityType() == DetectedActivity.STILL ? "1" : "0");
        buffer.append(",");
        buffer.append(motion.getActivityType() == DetectedActivity.WALKING ? "1" : "0");
        buffer.append(",");
        buffer.append(motion.getActivityType() == DetectedActivity.RUNNING ? "1" : "0");
        buffer.append(",");
        buffer.append(motion.getActivityType() == DetectedActivity.IN_VEHICLE ? "1" : "0");
        buffer.append(",");
        buffer.append(motion.getActivityType() == DetectedActivity.ON_BICYCLE ? "1" : "0");
        buffer.append(",");
        buffer.append(motion.getActivityType() == DetectedActivity.UNKNOWN ? "1" : "0");
        buffer.append(",");
        // Confidence follows the flags, e.g. a WALKING reading gives Z,0,1,0,0,0,0 and then its
        // confidence.
        buffer.append(String.valueOf(motion.getConfidence()));
        buffer.append(",");
        // Two NA placeholders bring the total to nine value columns.
        buffer.append("NA,");
        buffer.append("NA,");
        buffer.append(motion.getTimestamp());
        buffer.append(",");
        buffer.append(formatTimestamp(motion.getTimestamp()));

        return buffer.toString();
    }
}
