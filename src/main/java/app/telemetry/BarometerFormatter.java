/*
 * Turns a barometer reading into a P-tagged record: the scaled pressure, eight NA placeholders,
 * then the raw timestamp and its formatted text.
 */
package app.telemetry;

import com.evtenex.driver360.domain.data.D360BarometerData;
import com.evtenex.driver360.domain.data.D360SensorData;

public class BarometerFormatter extends SensorRecordFormatter {

    @Override
    public String format(D360SensorData data) {
        D360BarometerData barometer = (D360BarometerData) data;

        // simple conversion method
        float pressurePascal = (barometer.getPressure() * 100.0f);

        clear();
        buffer.append("P,");
        // The value is the reading multiplied by 100 as a float, e.g. 1013.25 becomes 101325.0,
        // which prints with a trailing .0 for whole numbers.
        buffer.append(pressurePascal);
        buffer.append(",");
        buffer.append("NA,NA,NA,NA,NA,NA,NA,NA,");
        buffer.append(barometer.getTimestamp());
        buffer.append(",");
        buffer.append(formatTimestamp(barometer.getTimestamp()));

        return buffer.toString();
    }
}
