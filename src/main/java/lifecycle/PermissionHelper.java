/*
 * Checks runtime permissions against the application context from Driver360 and asks an Activity
 * to request those not yet granted. The requestAllPermissions method gathers coarse location, fine
 * location, activity recognition and audio recording into one request, and background location is
 * requested on its own. Both requests use request code 0, which is what the Activity's result
 * callback receives.
 */
package lifecycle;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evtenex.driver360.Driver360;

import java.util.ArrayList;
import java.util.List;

public abstract class PermissionHelper {
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    private static final String[] PHONE_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.PROCESS_OUTGOING_CALLS
    };

    public static boolean hasPermission(String permissionId) {
        return ContextCompat.checkSelfPermission(Driver360.getApplicationContext(), permissionId)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestBackgroundLocation(Activity activity){
        // Ask for user permission if needed
        if (!hasPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            List values = new ArrayList();
            values.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            ActivityCompat.requestPermissions(activity, (String[]) values
                    .toArray(new String[values.size()]), 0);
        }
    }

    public static void requestAllPermissions(Activity activity) {
        List values = new ArrayList();

        // Each permission is checked separately, so only missing ones are asked for. For example,
        // if coarse location is granted and nothing else is, the request holds fine location,
        // activity recognition and record audio.
        if (!hasPermission(LOCATION_PERMISSIONS[0])) {
            values.add(LOCATION_PERMISSIONS[0]);
        }
        if (!hasPermission(LOCATION_PERMISSIONS[1])) {
            values.add(LOCATION_PERMISSIONS[1]);
        }
        if (!hasPermission(Manifest.permission.ACTIVITY_RECOGNITION)) {
            values.add(Manifest.permission.ACTIVITY_RECOGNITION);
        }
        if (!hasPermission(Manifest.permission.RECORD_AUDIO)) {
            values.add(Manifest.permission.RECORD_AUDIO);
        }

        // Ask for user permission if needed
        if (!values.isEmpty()) {
            ActivityCompat.requestPermissions(activity, (String[]) values
                    .toArray(new String[values.size()]), 0);
        }
    }
}
