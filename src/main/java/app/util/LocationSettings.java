/*
 * Reads the system location mode through the application context from Driver360 and reports
 * whether it is high accuracy, logging a readable name for each known mode.
 */
package app.util;

import android.provider.Settings;

import com.evtenex.driver360.Driver360;

import logging.Logger;

public abstract class LocationSettings {
    /**
     * Checks if high accuracy location is enabled.
     *
     * @return true if high accuracy location is enabled, else false
     */
    public static boolean isHighAccuracyLocationEnabled() {
        try {
            int locationMode = android.provider.Settings.Secure.getInt(
                    Driver360.getApplicationContext().getContentResolver(), Settings.Secure.LOCATION_MODE);
            // Only the high-accuracy case returns true. Off, sensors-only, battery-saving and
            // unrecognised values break out of the switch and reach the false return at the end.
            switch (locationMode) {
                case android.provider.Settings.Secure.LOCATION_MODE_OFF:
                    Logger.debug("Location setting: Off");
                    break;
                case android.provider.Settings.Secure.LOCATION_MODE_SENSORS_ONLY:
                    Logger.debug("Location setting: GPS only");
                    break;
                case android.provider.Settings.Secure.LOCATION_MODE_BATTERY_SAVING:
                    Logger.debug("Location setting: Battery saving");
                    break;
                case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY:
                    Logger.debug("Location setting: High accuracy");
                    return true;
                default:
                    break;
            }
        } catch (Settings.SettingNotFoundException e) {
            // A device without this setting is treated as not high accuracy rather than letting
            // the exception escape.
            Logger.error(e, "Location mode setting not available on device");
            return false;
        }
        return false;
    }
}
