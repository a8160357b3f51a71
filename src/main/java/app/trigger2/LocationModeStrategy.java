/*
 * Turns location settings updates into STOP_LOCATION_MODE broadcasts whenever location is not
 * fully available. It keeps no state, so each qualifying update broadcasts again, and reset has
 * nothing to clear.
 */
package app.trigger2;

import android.content.Context;

import com.evtenex.driver360.adt.AdtTriggerType;
import com.evtenex.driver360.domain.data.D360LocationSettingsData;

import logging.Logger;

public class LocationModeStrategy extends TriggerStrategy {

    public LocationModeStrategy(Context context) {
        super(context);
    }

    @Override
    public void evaluate(Object o) {
        // An object that is not location settings throws ClassCastException; null passes the cast
        // and is logged below.
        evaluateLocationSettings((D360LocationSettingsData) o);
    }

    public void evaluateLocationSettings(D360LocationSettingsData lSD) {
        if (lSD == null) {
            Logger.warn("Unable to evaluate location settings. data is null");
        } else if (isLocationModeSupported()) {
            Logger.debug("Location mode updated: %s", lSD.getMode().getName());
            // Any mode other than HIGH_ACCURACY triggers the stop, including repeated updates that
            // report the same mode.
            if (lSD.getMode() != D360LocationSettingsData.Mode.HIGH_ACCURACY) {
                broadcastTrigger(AdtTriggerType.STOP_LOCATION_MODE);
            }
        } else {
            Logger.debug("Location mode updated: NETWORK(%s), GPS(%s)", lSD.getProvider().isNetworkEnabled(), lSD.getProvider().isGpsEnabled());
            // Both providers must be enabled; losing either GPS or network triggers the stop.
            if (!lSD.getProvider().isGpsEnabled() || !lSD.getProvider().isNetworkEnabled()) {
                broadcastTrigger(AdtTriggerType.STOP_LOCATION_MODE);
            }
        }
    }

    @Override
    public void reset() {
        //nothing needed here
    }

    // the overall location mode is always evaluated instead of the single providers
    private boolean isLocationModeSupported() {
        return true;
    }
}
