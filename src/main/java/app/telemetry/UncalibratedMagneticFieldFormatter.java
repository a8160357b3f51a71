/*
 * Turns an uncalibrated magnetic field reading into an RM-tagged record: three bias values,
 * accuracy, three iron values and two NA placeholders, then the raw and formatted timestamp.
 */
package app.telemetry;

import com.evtenex.driver360.domain.data.D360MagneticFieldUncalibratedData;
import com.evtenex.driver360.domain.data.D360SensorData;

public class UncalibratedMagneticFieldFormatter extends SensorRecordFormatter {

    @Override
    public String format(D360SensorData data) {
        // Any other subtype throws ClassCastException.
        D360MagneticFieldUncalibratedData uncalibratedMagneticField = (D360MagneticFieldUncalibratedData) data;

        clear();
        buffer.append("RM,");
        buffer.append(uncalibratedMagneticField.getBiasX());
        buffer.append(",");
        buffer.append(uncalibratedMagneticField.getBiasY());
        buffer.append(",");
        buffer.append(uncalibratedMagneticField.getBiasZ());
        buffer.append(",");
        buffer.append(uncalibratedMagneticField.getAccuracy());
        buffer.append(",");
        // The iron values sit in value columns five to seven, where the calibrated M record writes
        // NA; the first four columns match that record's bias and accuracy layout.
        buffer.append(uncalibratedMagneticField.getIronX());
        buffer.append(",");
        buffer.append(uncalibratedMagneticField.getIronY());
        buffer.append(",");
        buffer.append(uncalibratedMagneticField.getIronZ());
        buffer.append(",");
        buffer.append("NA,NA,");
        buffer.append(uncalibratedMagneticField.getTimestamp());
        buffer.append(",");
        buffer.append(formatTimestamp(uncalibratedMagneticField.getTimestamp()));

        return buffer.toString();
    }
}
