package util;

import android.content.Context;

/**
 * Package facts of the host app the SDK runs in.
 */
public abstract class PackageUtils {
    public static String getPackageName(Context context) {
        // AppInfo.getClientId returns this same value as the host app's id.
        return context.getPackageName();
    }
}
