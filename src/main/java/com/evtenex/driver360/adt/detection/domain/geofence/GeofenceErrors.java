package com.evtenex.driver360.adt.detection.domain.geofence;

import android.content.Context;
import android.content.res.Resources;

import com.evtenex.driver360.R;
import com.google.android.gms.location.GeofenceStatusCodes;

/**
 * Error messages for {@link com.google.android.gms.location.Geofence} objects.
 */
abstract class GeofenceErrors {

    /**
     * Returns the error message for a given Geofence error code.
     *
     * @param context Context of the calling application
     * @param errorCode Error code returned when an Geofence operation fails. See
     * {@link com.google.android.gms.location.GeofenceStatusCodes} for error
     * code definitions.
     * @return An appropriate message for the error in the current locale.
     */
    static String getErrorMessage(Context context, int errorCode) {
        // Messages come from string resources, so they follow the device locale.
        Resources mResources = context.getResources();
        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return mResources.getString(R.string.geofence_not_available);
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return mResources.getString(R.string.geofence_too_many_geofences);
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return mResources.getString(R.string.geofence_too_many_pending_intents);
            // Any code without its own message, including new status codes, falls back to the
            // generic message.
            default:
                return mResources.getString(R.string.unknown_geofence_error);
        }
    }
}
