package app.trigger;

/**
 * Takes incoming data to judge; each implementation casts it to the type it expects.
 */
public interface Listener {
    /**
     * Implementations that cast, as DrivingTimerStrategy does, throw ClassCastException on a wrong
     * type.
     */
    void evaluate(Object o);
}
