/*
 * Builds the same G-tagged location record as the basic location formatter, column for column,
 * except that the sixth value column holds a literal 0 instead of NA. The rest is latitude through
 * distance, a trailing NA, and the raw and formatted timestamp.
 */
package app.telemetry;

import com.evtenex.driver360.domain.data.D360LocationData;
import com.evtenex.driver360.domain.data.D360SensorData;

public class FullLocationFormatter extends SensorRecordFormatter {

    @Override
    public String format(D360SensorData data) {
        D360LocationData location = (D360LocationData) data;

        clear();
        buffer.append("G,");
        buffer.append(location.getLatitude());
        buffer.append(",");
        buffer.append(location.getLongitude());
        buffer.append(",");
        buffer.append(location.getAltitude());
        buffer.append(",");
        buffer.append(location.getCourse());
        buffer.append(",");
        buffer.append(location.getAccuracy());
        buffer.append(",");
        // Constant, not taken from the reading.
        buffer.append("0,");
        buffer.append(location.getSpeed());
        buffer.append(",");
        buffer.append(location.getDistance());
        buffer.append(",");
        buffer.append("NA,");
        buffer.append(location.getTimestamp());
        buffer.append(",");
        buffer.append(formatTimestamp(location.getTimestamp()));

        return buffer.toString();
    }
}
