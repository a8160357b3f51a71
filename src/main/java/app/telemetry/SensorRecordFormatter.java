/*
 * Shared base for the record formatters. Each instance reuses one StringBuilder, Date and
 * SimpleDateFormat across calls, so calls on one instance must not overlap.
 */
package app.telemetry;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class SensorRecordFormatter implements SensorFormatter {

    private final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.US);
    private final Date date = new Date();
    final StringBuilder buffer = new StringBuilder();

    void clear() {
        buffer.delete(0, buffer.length());
    }

    /**
     * Formats in the device's default time zone.
     */
    protected String formatTimestamp(long timestampMillis) {
        date.setTime(timestampMillis);
        return formatter.format(date);
    }
}
