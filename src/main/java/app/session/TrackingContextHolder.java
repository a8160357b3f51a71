/*
 * Declares a holder for the current D360TrackingContext, which can be set, read or cleared, plus a
 * debug flag.
 */
package app.session;

import com.evtenex.driver360.D360TrackingContext;

public interface TrackingContextHolder {
    void clearTrackingContext();

    D360TrackingContext getTrackingContext();

    boolean isDebugMode();

    void setDebugMode(boolean debugMode);

    void setTrackingContext(D360TrackingContext trackingContext);
}
