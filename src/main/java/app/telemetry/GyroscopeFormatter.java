/*
 * Turns a gyroscope reading into an R-tagged record of the three rotation values and six NA
 * placeholders, then the raw and formatted timestamp.
 */
package app.telemetry;

import com.evtenex.driver360.domain.data.D360GyroscopeData;
import com.evtenex.driver360.domain.data.D360SensorData;

public class GyroscopeFormatter extends SensorRecordFormatter {

    @Override
    public String format(D360SensorData data) {
        D360GyroscopeData gyroscope = (D360GyroscopeData) data;

        clear();
        buffer.append("R,");
        buffer.append(gyroscope.getRotationX());
        buffer.append(",");
        buffer.append(gyroscope.getRotationY());
        buffer.append(",");
        buffer.append(gyroscope.getRotationZ());
        buffer.append(",");
        // The NA padding keeps nine value columns, as the other record types do, so column
        // positions line up after the tag.
        buffer.append("NA,NA,NA,NA,NA,NA,");
        buffer.append(gyroscope.getTimestamp());
        buffer.append(",");
        buffer.append(formatTimestamp(gyroscope.getTimestamp()));

        return buffer.toString();
    }
}
