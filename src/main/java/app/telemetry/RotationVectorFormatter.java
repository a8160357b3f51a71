/*
 * Turns a rotation vector reading into a Q-tagged record of the quaternion x, y, z and w values,
 * five NA placeholders, then the raw and formatted timestamp.
 */
package app.telemetry;

import com.evtenex.driver360.domain.data.D360RotationVectorData;
import com.evtenex.driver360.domain.data.D360SensorData;

public class RotationVectorFormatter extends SensorRecordFormatter {

    @Override
    public String format(D360SensorData data) {
        D360RotationVectorData rotationVector = (D360RotationVectorData) data;

        clear();
        buffer.append("Q,");
        buffer.append(rotationVector.getQuaternionX());
        buffer.append(",");
        buffer.append(rotationVector.getQuaternionY());
        buffer.append(",");
        buffer.append(rotationVector.getQuaternionZ());
        buffer.append(",");
        // W comes last, after x, y and z, so readers of the record must not assume w-first
        // quaternion order.
        buffer.append(rotationVector.getQuaternionW());
        buffer.append(",");
        buffer.append("NA,NA,NA,NA,NA,");
        buffer.append(rotationVector.getTimestamp());
        buffer.append(",");
        buffer.append(formatTimestamp(rotationVector.getTimestamp()));

        return buffer.toString();
    }
}
