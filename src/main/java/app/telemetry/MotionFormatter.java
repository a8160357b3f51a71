package app.telemetry;

import com.evtenex.driver360.domain.data.D360MotionData;
import com.evtenex.driver360.domain.data.D360SensorData;

public class MotionFormatter extends SensorRecordFormatter {

    @Override
    public String format(D360SensorData data) {
        D360MotionData motion = (D360MotionData) data;

        clear();
        // Exactly one flag is set only for codes 3, 7, 8, 0, 1 or 4; any other code writes all
        // zeros, e.g. code 2 gives 0,0,0,0,0,0.
        buffer.append("Z,");
        // one flag column per activity type code
        buffer.append(motion.getActivityType() == 3 ? "1" : "0");
        buffer.append(",");
        buffer.append(motion.getActivityType() == 7 ? "1" : "0");
        buffer.append(",");
        buffer.append(motion.getActivityType() == 8 ? "1" : "0");
        buffer.append(",");
        buffer.append(motion.getActivityType() == 0 ? "1" : "0");
        buffer.append(",");
        buffer.append(motion.getActivityType() == 1 ? "1" : "0");
        buffer.append(",");
        buffer.append(motion.getActivityType() == 4 ? "1" : "0");
        buffer.append(",");
        // Confidence is the seventh column, followed by two NA fields.
        buffer.append(String.valueOf(motion.getConfidence()));
        buffer.append(",");
        buffer.append("NA,");
        buffer.append("NA,");
        buffer.append(motion.getTimestamp());
        buffer.append(",");
        buffer.append(formatTimestamp(motion.getTimestamp()));

        return buffer.toString();
    }
}
