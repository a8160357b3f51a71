package app.trigger;

/**
 * Something holding evaluation state that can be cleared when it stops being used.
 */
public interface Processor {
    /**
     * DrivingTimerStrategy uses this to cancel its pending timeout.
     */
    void reset();
}
