/*
 * Turns an uncalibrated gyroscope reading into an RR-tagged record of three rotation values, three
 * drift values and three NA placeholders, then the raw and formatted timestamp.
 */
package app.telemetry;

import com.evtenex.driver360.domain.data.D360GyroscopeUncalibratedData;
import com.evtenex.driver360.domain.data.D360SensorData;

public class UncalibratedGyroscopeFormatter extends SensorRecordFormatter {

    @Override
    public String format(D360SensorData data) {
        D360GyroscopeUncalibratedData uncalibratedGyroscope = (D360GyroscopeUncalibratedData) data;

        clear();
        buffer.append("RR,");
        buffer.append(uncalibratedGyroscope.getRotationX());
        buffer.append(",");
        buffer.append(uncalibratedGyroscope.getRotationY());
        buffer.append(",");
        buffer.append(uncalibratedGyroscope.getRotationZ());
        buffer.append(",");
        // Drift values fill value columns four to six, where the calibrated R record writes NA, so
        // both records can be read with the same column indexes.
        buffer.append(uncalibratedGyroscope.getDriftX());
        buffer.append(",");
        buffer.append(uncalibratedGyroscope.getDriftY());
        buffer.append(",");
        buffer.append(uncalibratedGyroscope.getDriftZ());
        buffer.append(",");
        buffer.append("NA,NA,NA,");
        buffer.append(uncalibratedGyroscope.getTimestamp());
        buffer.append(",");
        buffer.append(formatTimestamp(uncalibratedGyroscope.getTimestamp()));

        return buffer.toString();
    }
}
