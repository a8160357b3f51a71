/*
 * Turns a magnetic field reading into an M-tagged record of the three bias values and an accuracy
 * value, then five NA placeholders and the raw and formatted timestamp.
 */
package app.telemetry;

import com.evtenex.driver360.domain.data.D360MagneticFieldData;
import com.evtenex.driver360.domain.data.D360SensorData;

public class MagneticFieldFormatter extends SensorRecordFormatter {

    @Override
    public String format(D360SensorData data) {
        D360MagneticFieldData magneticField = (D360MagneticFieldData) data;

        clear();
        buffer.append("M,");
        buffer.append(magneticField.getBiasX());
        buffer.append(",");
        buffer.append(magneticField.getBiasY());
        buffer.append(",");
        buffer.append(magneticField.getBiasZ());
        buffer.append(",");
        // Accuracy takes the fourth value column, the same position the uncalibrated RM record
        // uses for it.
        buffer.append(magneticField.getAccuracy());
        buffer.append(",");
        buffer.append("NA,NA,NA,NA,NA,");
        buffer.append(magneticField.getTimestamp());
        buffer.append(",");
        buffer.append(formatTimestamp(magneticField.getTimestamp()));

        return buffer.toString();
    }
}
