/*
 * Pins the CSV record each sensor formatter writes. A record has a one- or two-letter tag, nine
 * value columns padded with NA, the time in milliseconds, and the same time as a local ISO string
 * whose zone suffix is not checked. The default time zone is forced to UTC so that 1234 ms renders
 * as 1970-01-01T00:00:01.234, and the old zone is restored afterwards. The two location formatters
 * differ only in the sixth value column. MotionFormatter maps an activity code to six flag columns
 * followed by the confidence.
 */
package app.telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evtenex.driver360.domain.data.D360AccelerometerData;
import com.evtenex.driver360.domain.data.D360BarometerData;
import com.evtenex.driver360.domain.data.D360BatteryData;
import com.evtenex.driver360.domain.data.D360GyroscopeData;
import com.evtenex.driver360.domain.data.D360GyroscopeUncalibratedData;
import com.evtenex.driver360.domain.data.D360LinearAccelerometerData;
import com.evtenex.driver360.domain.data.D360LocationData;
import com.evtenex.driver360.domain.data.D360MagneticFieldData;
import com.evtenex.driver360.domain.data.D360MagneticFieldUncalibratedData;
import com.evtenex.driver360.domain.data.D360MotionData;
import com.evtenex.driver360.domain.data.D360RotationVectorData;
import com.evtenex.driver360.domain.data.D360SensorData;

import java.util.TimeZone;

import org.junit.Test;

public class SensorRecordFormatterTest {

    private static final long T = 1234L;
    /**
     * The expected time columns for T: 1234 in milliseconds, then 1234 ms after the epoch in UTC.
     */
    private static final String TIME = ",1234,1970-01-01T00:00:01.234";

    /** Checks the record up to the zone suffix and that every type has the same 12 columns. */
    private static void check(String expected, SensorFormatter formatter, D360SensorData data) {
        String record = formatter.format(data);
        assertTrue(record, record.startsWith(expected + TIME));
        // 12 columns are the tag, nine values and two time columns, so any zone suffix sits inside
        // the last column.
        assertEquals(record, 12, record.split(",").length);
    }

    @Test
    public void everyRecordTypeHasItsTagColumnsAndTimestamps() {
        TimeZone zone = TimeZone.getDefault();
        // The ISO column follows the default zone, so the expected prefix only holds while the
        // default is UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            check("RA,1.5,2.5,3.5,NA,NA,NA,NA,NA,NA", new AccelerometerFormatter(),
                    new D360AccelerometerData(T, 1.5f, 2.5f, 3.5f));
            check("A,1.5,2.5,3.5,NA,NA,NA,NA,NA,NA", new LinearAccelerometerFormatter(),
                    new D360LinearAccelerometerData(T, 1.5f, 2.5f, 3.5f));
            check("R,1.5,2.5,3.5,NA,NA,NA,NA,NA,NA", new GyroscopeFormatter(),
                    new D360GyroscopeData(T, 1.5f, 2.5f, 3.5f));
            check("RR,1.5,2.5,3.5,4.5,5.5,6.5,NA,NA,NA", new UncalibratedGyroscopeFormatter(),
                    new D360GyroscopeUncalibratedData(T, 1.5f, 2.5f, 3.5f, 4.5f, 5.5f, 6.5f));
            // The int argument 2 is written as a fourth value column after x, y and z.
            check("M,1.5,2.5,3.5,2,NA,NA,NA,NA,NA", new MagneticFieldFormatter(),
                    new D360MagneticFieldData(T, 1.5f, 2.5f, 3.5f, 2));
            // Here the int 3 follows x, y and z and comes before the three values 4.5, 5.5 and
            // 6.5.
            check("RM,1.5,2.5,3.5,3,4.5,5.5,6.5,NA,NA", new UncalibratedMagneticFieldFormatter(),
                    new D360MagneticFieldUncalibratedData(T, 1.5f, 2.5f, 3.5f, 4.5f, 5.5f, 6.5f, 3));
            // W is given first but written last.
            check("Q,1.5,2.5,3.5,0.5,NA,NA,NA,NA,NA", new RotationVectorFormatter(),
                    new D360RotationVectorData(T, 0.5f, 1.5f, 2.5f, 3.5f));
            // hPa is written as Pa.
            check("P,1050.0,NA,NA,NA,NA,NA,NA,NA,NA", new BarometerFormatter(), new D360BarometerData(T, 10.5f));
            // A charging reading is written as 1 after the level 80.
            check("B,80,1,NA,NA,NA,NA,NA,NA,NA", new BatteryFormatter(), new D360BatteryData(T, 80, true));
            D360LocationData location = new D360LocationData(T, 1.5, 2.5, 3.5, 4.5f, 5.5f, 6.5f, 7.5);
            // The arguments 1.5 to 7.5 fill value columns 1 to 5 and 7 to 8 in order. Column 6 is
            // NA for the basic formatter and 0 for the full one, and column 9 is NA in both.
            check("G,1.5,2.5,3.5,4.5,5.5,NA,6.5,7.5,NA", new BasicLocationFormatter(), location);
            check("G,1.5,2.5,3.5,4.5,5.5,0,6.5,7.5,NA", new FullLocationFormatter(), location);

            // One formatter reused: each record starts afresh; codes 3,7,8,0,1,4 set one flag each.
            MotionFormatter motion = new MotionFormatter();
            // Code 3 sets the first flag, 0 the fourth and 4 the sixth. Code 2 sets none of them,
            // so all six flags are 0 and only the confidence is written. Every record clears the
            // flags of the previous one.
            check("Z,1,0,0,0,0,0,60,NA,NA", motion, new D360MotionData(T, 3, 60));
            check("Z,0,0,0,1,0,0,90,NA,NA", motion, new D360MotionData(T, 0, 90));
            check("Z,0,0,0,0,0,1,10,NA,NA", motion, new D360MotionData(T, 4, 10));
            check("Z,0,0,0,0,0,0,50,NA,NA", motion, new D360MotionData(T, 2, 50));
        } finally {
            // Restores the JVM-wide default zone, so later tests in the same run see the original
            // zone.
            TimeZone.setDefault(zone);
        }
    }
}
