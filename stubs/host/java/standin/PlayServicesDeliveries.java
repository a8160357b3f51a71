package standin;

import android.content.Intent;
import android.location.Location;
import android.os.SystemClock;

import com.evtenex.driver360.adt.detection.domain.geofence.GeofenceTransitionsIntentService;
import com.evtenex.driver360.adt.detection.domain.motion.ActivityRecognitionIntentService;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.Geofence;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Test host stand-in for what the phone's Google Play services deliver to the library's intent
 * services: the intents are built with the extras the Play services client classes read back
 * (ActivityRecognitionResult.extractResult, GeofencingEvent.fromIntent), and the service handles
 * them through Robolectric on the calling thread; and the location fixes they deliver to the
 * callbacks registered with the PlayServicesLocation stand-in.
 */
public final class PlayServicesDeliveries {

    private PlayServicesDeliveries() {
    }

    /**
     * An activity recognition result of one detected activity (a DetectedActivity type, confidence
     * 0..100), delivered to ActivityRecognitionIntentService.
     */
    public static void deliverActivity(int activityType, int confidence) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityRecognitionIntentService.class);
        intent.putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT",
                new ActivityRecognitionResult(new DetectedActivity(activityType, confidence),
                        System.currentTimeMillis(), SystemClock.elapsedRealtime()));
        // Robolectric runs the intent on the calling thread, while on a phone an IntentService
        // handles it on its own worker thread.
        Robolectric.buildIntentService(ActivityRecognitionIntentService.class, intent)
                .create().handleIntent().destroy();
    }

    /**
     * A fused location fix (accuracy in metres, speed in m/s, time in epoch ms), handed to every
     * LocationCallback the library keeps with the PlayServicesLocation stand-in, on the callback's
     * looper: idle that looper to run it.
     */
    public static void deliverLocation(double latitude, double longitude, float accuracy, float speed, long time) {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setSpeed(speed);
        location.setTime(time);
        PlayServicesLocation.deliver(location);
    }

    /**
     * A geofence transition (a Geofence.GEOFENCE_TRANSITION_* value) of the given geofences (those
     * the PlayServicesLocation stand-in holds), triggered at the given location, delivered to
     * GeofenceTransitionsIntentService. The service's constructor injects from Driver360's
     * component, so the SDK must be set up first.
     */
    public static void deliverGeofenceTransition(int transition, Location triggeringLocation, Geofence... triggeringGeofences) {
        ArrayList<byte[]> geofences = new ArrayList<>();
        for (Geofence geofence : triggeringGeofences) {
            geofences.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) geofence));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeofenceTransitionsIntentService.class);
        intent.putExtra("com.google.android.location.intent.extra.transition", transition);
        intent.putExtra("com.google.android.location.intent.extra.geofence_list", geofences);
        intent.putExtra("com.google.android.location.intent.extra.triggering_location", triggeringLocation);
        Robolectric.buildIntentService(GeofenceTransitionsIntentService.class, intent)
                .create().handleIntent().destroy();
    }
}
