/*
 * Turns an accelerometer reading into one RA-tagged record of comma-separated values: x, y and z,
 * then six NA placeholders that pad it to nine value columns, then the raw timestamp and its
 * formatted text.
 */
package app.telemetry;

import com.evtenex.driver360.domain.data.D360AccelerometerData;
import com.evtenex.driver360.domain.data.D360SensorData;

public class AccelerometerFormatter extends SensorRecordFormatter {

    @Override
    public String format(D360SensorData data) {
        // A reading of any other subtype throws ClassCastException here.
        D360AccelerometerData accelerometer = (D360AccelerometerData) data;

        clear();
        buffer.append("RA,");
        buffer.append(accelerometer.getX());
        buffer.append(",");
        buffer.append(accelerometer.getY());
        buffer.append(",");
        buffer.append(accelerometer.getZ());
        buffer.append(",");
        buffer.append("NA,NA,NA,NA,NA,NA,");
        buffer.append(accelerometer.getTimestamp());
        buffer.append(",");
        buffer.append(formatTimestamp(accelerometer.getTimestamp()));

        return buffer.toString();
    }
}
