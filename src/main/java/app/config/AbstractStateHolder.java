/*
 * Holds a current State and swaps it, calling onExit on the old state before onEnter on the new
 * one, so the state passed to the constructor must be non-null before the first setState.
 */
package app.config;

public abstract class AbstractStateHolder implements StateHolder {
    protected State state;

    protected AbstractStateHolder(State sourceState) {
        state = sourceState;
    }

    @Override
    public void setState(State nextState) {
        state.onExit();
        state = nextState;
        state.onEnter();
    }
}
