package standin;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test host stand-in for the phone's Google Play services app, which is absent here (the check
 * answers SERVICE_MISSING otherwise): a Robolectric shadow, applied with
 * {@code @Config(shadows = PlayServicesShadow.class)}, that reports the services available.
 */
@Implements(GoogleApiAvailability.class)
public class PlayServicesShadow {

    /**
     * Ignores context and always answers SUCCESS; the real check inspects the device.
     */
    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
