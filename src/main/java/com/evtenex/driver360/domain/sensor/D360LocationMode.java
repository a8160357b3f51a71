/*
 * Reports the device location mode each time the system broadcasts a location-mode change, reading
 * the current value from secure settings and posting it as D360LocationSettingsData stamped with
 * the wall-clock time of receipt.
 */
package com.evtenex.driver360.domain.sensor;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.domain.config.D360Config;
import com.evtenex.driver360.domain.data.D360LocationSettingsData;

import logging.Logger;

public class D360LocationMode extends D360AbstractBroadcastReceiverSensor {

    public D360LocationMode(Context context, D360Config config) {
        super(context, "D360LocationMode", D360SensorType.LOCATION_MODE, config);
    }


    @Override
    String[] getActions() {
        return new String[]{LocationManager.MODE_CHANGED_ACTION};
    }


    @Override
    boolean isLocalReceiver() {
        // Returns false because the mode-change action is a system broadcast.
        return false;
    }


    @Override
    public void onDataReceived(Context context, Intent intent) {
        // Stays UNAVAILABLE if the setting is missing or holds a value other than the four modes.
        D360LocationSettingsData.Mode mode = D360LocationSettingsData.Mode.UNAVAILABLE;
        try {
            // Reads the setting fresh on each broadcast instead of relying on intent extras.
            // SettingNotFoundException means the device has no such setting; the catch keeps mode
            // UNAVAILABLE, so a record is still posted.
            int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            switch (locationMode) {
                case Settings.Secure.LOCATION_MODE_OFF:
                    mode = D360LocationSettingsData.Mode.OFF;
                    break;
                case Settings.Secure.LOCATION_MODE_SENSORS_ONLY:
                    mode = D360LocationSettingsData.Mode.SENSORS_ONLY;
                    break;
                case Settings.Secure.LOCATION_MODE_BATTERY_SAVING:
                    mode = D360LocationSettingsData.Mode.BATTERY_SAVING;
                    break;
                case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY:
                    mode = D360LocationSettingsData.Mode.HIGH_ACCURACY;
                    break;
            }
        } catch (Settings.SettingNotFoundException e) {
            Logger.warn(e, "Location mode setting not available on device");
        }
        // Uses the time of receipt, not of the change, because the setting carries no timestamp.
        D360LocationSettingsData data = new D360LocationSettingsData(System.currentTimeMillis(), mode);
        postData(data);
    }

}
