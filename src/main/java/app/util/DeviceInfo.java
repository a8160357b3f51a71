package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Locale;

import logging.Logger;

/**
 * Provides access to system and hardware device information.
 */
public abstract class DeviceInfo {

    /**
     * Returns the current device installation ID.
     *
     * @return unique device installation ID
     */
    public static String getInstallationId(Context context) {
        // Created once per install and cached; see InstallationId.
        return InstallationId.getInstallationId(context);
    }

    /**
     * Returns the current device OS version.
     *
     * @return the current device OS version
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns the current device model.
     *
     * @return the current device model
     */
    public static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids doubling the maker when the model string already starts with it.
        if (model.startsWith(manufacturer)) {
            return StringUtils.capitalize(model);
        } else {
            // Otherwise the capitalized manufacturer is joined to the model by a space.
            return StringUtils.capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Checks if any mobile connection is available and logs results
     *
     * @param context the {@link Context}
     * @return true if one or more mobile connections were found, else false
     */
    public static boolean hasMobileConnection(Context context) {

        // Stays false when there are no networks or none is a connected mobile network.
        boolean hasConnection = false;
        // Get the Connectivity Manager
        ConnectivityManager mgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        StringBuilder sb = new StringBuilder();

        // Get the network information for all networks
        Network[] networks = mgr.getAllNetworks();
        // getAllNetworks may return null; that case counts as no connection.
        if (networks != null) {
            for (int i = 0; i < networks.length; i++) {
                // Every network is written to the log, even after a match is found.
                sb.append(String.format(Locale.getDefault(), "%d - %s\n", i, mgr.getNetworkInfo(networks[i])));
                // Once a mobile network is found, later networks can't reset the result.
                if (!hasConnection)
                    hasConnection = isMobileNetwork(mgr.getNetworkInfo(networks[i]));
            }
        }

        // Log the network(s) status
        Logger.debug("%s", sb.toString().trim());

        return hasConnection;
    }

    /**
     * Checks if the network info object represents a mobile connection
     *
     * @param networkInfo the {@link NetworkInfo} to check
     * @return true if the network info object represents a mobile connection
     */
    private static boolean isMobileNetwork(NetworkInfo networkInfo) {
        // Matches on the legacy type name "MOBILE" and also requires a live connection.
        return networkInfo != null
                && networkInfo.getTypeName() != null
                && networkInfo.getTypeName().equals("MOBILE")
                && networkInfo.isConnected();
    }

    /**
     * Checks if the network info object represents a wifi connection
     *
     * @param networkInfo the {@link NetworkInfo} to check
     * @return true if the network info object represents a wifi connection
     */
    private static boolean isWifiNetwork(NetworkInfo networkInfo) {
        // Same as isMobileNetwork, but for the type name "WIFI".
        return networkInfo != null
                && networkInfo.getTypeName() != null
                && networkInfo.getTypeName().equals("WIFI")
                && networkInfo.isConnected();
    }

    /**
     * Checks if any wifi connection is available and logs results
     *
     * @param context the {@link Context}
     * @return true if one or more wifi connections were found, else false
     */
    public static boolean hasWifiConnection(Context context) {

        // Stays false when there are no networks or none is a connected wifi network.
        boolean hasConnection = false;
        // Get the Connectivity Manager
        ConnectivityManager mgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        StringBuilder sb = new StringBuilder();

        // Get the network information for all networks
        Network[] networks = mgr.getAllNetworks();
        // A null network array counts as no connection.
        if (networks != null) {
            for (int i = 0; i < networks.length; i++) {
                sb.append(String.format(Locale.getDefault(), "%d - %s\n", i, mgr.getNetworkInfo(networks[i])));
                // Once wifi is found, later networks can't reset the result.
                if (!hasConnection)
                    hasConnection = isWifiNetwork(mgr.getNetworkInfo(networks[i]));
            }
        }

        // Log the network(s) status
        Logger.debug("%s", sb.toString().trim());

        return hasConnection;
    }

    /**
     * Checks if device Google Play Services are installed, enabled, and up-to-date.
     *
     * @param context the current {@link Context}
     * @return true if Google Play Services are available, else false
     */
    public static boolean isPlayServicesAvailable(Context context) {
        // Any result other than SUCCESS, such as missing, disabled or outdated services, counts as
        // unavailable.
        return GoogleApiAvailability
                .getInstance()
                .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * Checks if high accuracy location is enabled.
     *
     * @param context the current {@link Context}
     * @return true if high accuracy location is enabled, else false
     */
    public static boolean isHighAccuracyLocationEnabled(Context context) {
        try {
            // Reads the system location mode; a device without the setting gives false.
            int locationMode = Settings.Secure.getInt(
                    context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            return locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
        } catch (Settings.SettingNotFoundException e) {
            Logger.error(e, "Location mode setting not available on device");
            return false;
        }
    }
}
