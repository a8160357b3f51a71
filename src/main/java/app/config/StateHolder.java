/*
 * Declares a single operation for replacing an object's current State with another.
 */
package app.config;

public interface StateHolder {
    void setState(State nextState);
}
