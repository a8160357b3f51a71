package app.config;

/**
 * One state of a StateHolder; called when the holder moves into or out of it.
 */
public interface State {
    /**
     * Called as the holder moves into this state.
     */
    void onEnter();

    void onExit();
}
