/*
 * Keeps the tracking context and debug flag as plain fields, so each instance holds its own values
 * and every getter returns whatever was last set.
 */
package app.session;

import com.evtenex.driver360.D360TrackingContext;

public class TrackingContextHolderImpl implements TrackingContextHolder {
    /**
     * Starts null and goes back to null after clearTrackingContext, so getTrackingContext callers
     * must handle null; the debug flag starts false.
     */
    private D360TrackingContext trackingContext;
    private boolean debugMode;

    @Override
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    @Override
    public void clearTrackingContext() {
        trackingContext = null;
    }

    @Override
    public D360TrackingContext getTrackingContext() {
        return trackingContext;
    }

    @Override
    public boolean isDebugMode() {
        return debugMode;
    }

    @Override
    public void setTrackingContext(D360TrackingContext trackingContext) {
        this.trackingContext = trackingContext;
    }
}
