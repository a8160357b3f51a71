package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Clock backed by the system wall clock; times are formatted in the device's time zone.
 */
public class StoreImpl implements Clock {

    @Override
    public long currentTime() {
        // Wall-clock time, which moves if the user or network changes the device time.
        return System.currentTimeMillis();
    }

    /**
     * A new format per call, since SimpleDateFormat is not thread-safe.
     */
    @Override
    public String formatTime(long timeInMillis) {
        // Locale.US keeps the digits and text the same whatever language the device uses.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.US).format(new Date(timeInMillis));
    }
}
