/*
 * Turns a battery reading into a B-tagged record: the level, a charging flag and seven NA
 * placeholders, then the raw and formatted timestamp.
 */
package app.telemetry;

import com.evtenex.driver360.domain.data.D360BatteryData;
import com.evtenex.driver360.domain.data.D360SensorData;

public class BatteryFormatter extends SensorRecordFormatter {

    @Override
    public String format(D360SensorData data) {
        D360BatteryData battery = (D360BatteryData) data;

        clear();
        buffer.append("B,");
        buffer.append(battery.getLevel());
        buffer.append(",");
        // Charging is written as 1 or 0 rather than true or false.
        buffer.append(battery.isCharging() ? "1" : "0");
        buffer.append(",");
        buffer.append("NA,NA,NA,NA,NA,NA,NA,");
        buffer.append(battery.getTimestamp());
        buffer.append(",");
        buffer.append(formatTimestamp(battery.getTimestamp()));

        return buffer.toString();
    }
}
