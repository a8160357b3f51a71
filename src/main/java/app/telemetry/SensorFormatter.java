/*
 * Contract for turning one sensor reading into one text record.
 */
package app.telemetry;

import com.evtenex.driver360.domain.data.D360SensorData;

public interface SensorFormatter {

    String format(D360SensorData data);
}
