/*
 * Repeating timer contract: start with an interval in milliseconds, then stop.
 */
package app.timer;

public interface Timer {
    void start(long intervalMillis);

    void stop();

}
