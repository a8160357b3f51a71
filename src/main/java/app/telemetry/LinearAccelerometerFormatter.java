/*
 * Turns a linear accelerometer reading into an A-tagged record: x, y and z, six NA placeholders,
 * then the raw and formatted timestamp.
 */
package app.telemetry;

import com.evtenex.driver360.domain.data.D360LinearAccelerometerData;
import com.evtenex.driver360.domain.data.D360SensorData;

public class LinearAccelerometerFormatter extends SensorRecordFormatter {

    @Override
    public String format(D360SensorData data) {
        D360LinearAccelerometerData accelerometer = (D360LinearAccelerometerData) data;

        clear();
        // The A tag is what sets this record apart from the RA accelerometer record, whose columns
        // are otherwise laid out the same way.
        buffer.append("A,");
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
