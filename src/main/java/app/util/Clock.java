package app.util;

/**
 * Provides the current time and formats time values.
 */
public interface Clock {
    /**
     * Gets the current time.
     *
     * @return the current time.
     */
    public long currentTime();

    /**
     * Turns a time in milliseconds into a display string.
     */
    public String formatTime(long timeInMillis);
}
