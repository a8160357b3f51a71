package util;

import android.content.Context;
import android.content.pm.PackageManager;

import logging.Logger;

/**
 * Identity of the host app, sent with every AWS payload.
 */
public abstract class AppInfo {
    /**
     * The host app is identified by its package name.
     */
    public static String getClientId(Context context) {
        return PackageUtils.getPackageName(context);
    }

    /**
     * The host app's versionName, or null when the package info cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            // Flag 0 asks for no extra package details; only versionName is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is logged at error level, and the caller gets null instead of an
            // exception.
            Logger.error(e, "Unable to read the app version");
            return null;
        }
    }
}
