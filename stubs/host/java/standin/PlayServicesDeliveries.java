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
 * them through Robolectric on the calling thread.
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
        Robolectric.buildIntentService(ActivityRecognitionIntentService.class, intent)
                .create().handleIntent().destroy();
    }

    /**
     * A geofence transition (a Geofence.GEOFENCE_TRANSITION_* value) of the geofences with the given
     * request ids, triggered at the given location, delivered to GeofenceTransitionsIntentService.
     * The service's constructor injects from Driver360's component, so the SDK must be set up first.
     */
    public static void deliverGeofenceTransition(int transition, Location triggeringLocation, String... requestIds) {
        ArrayList<byte[]> geofences = new ArrayList<>();
        for (String requestId : requestIds) {
            Geofence geofence = new Geofence.Builder()
                    .setRequestId(requestId)
                    .setCircularRegion(triggeringLocation.getLatitude(), triggeringLocation.getLongitude(), 100)
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                    .build();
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
