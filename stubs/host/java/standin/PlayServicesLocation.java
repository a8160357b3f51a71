package standin;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Test host stand-in for the location services of the phone's Google Play services app, which is
 * absent here (the clients' calls fail with an ApiException otherwise): a Robolectric shadow of
 * LocationServices, applied with {@code @Config(shadows = PlayServicesLocation.class)}, that hands
 * the library clients of its own. They offer only the members the library calls and answer with
 * completed tasks. The fused location client keeps each LocationCallback with its looper until it
 * is removed, and {@link PlayServicesDeliveries#deliverLocation} hands fixes to them; the
 * geofencing client keeps the geofences of each request until they are removed, for a test to read.
 */
@Implements(LocationServices.class)
public class PlayServicesLocation {

    private static final Map<LocationCallback, Looper> callbacks = new LinkedHashMap<>();
    private static final Map<PendingIntent, Map<String, Geofence>> geofences = new LinkedHashMap<>();

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return client(FusedLocationProviderClient.class, (proxy, method, args) -> {
            synchronized (callbacks) {
                if (method.getName().equals("requestLocationUpdates") && args.length == 3
                        && args[1] instanceof LocationCallback && args[2] instanceof Looper) {
                    callbacks.put((LocationCallback) args[1], (Looper) args[2]);
                } else if (method.getName().equals("removeLocationUpdates") && args[0] instanceof LocationCallback) {
                    callbacks.remove(args[0]);
                } else {
                    // Any other client call, such as getLastLocation or a PendingIntent request,
                    // throws here, unlike Play services, which answers it.
                    throw new UnsupportedOperationException(method.toString());
                }
            }
            // The task always succeeds, whereas Play services can fail it, for example without
            // location permission.
            return Tasks.forResult(null);
        });
    }

    @Implementation
    protected static GeofencingClient getGeofencingClient(Context context) {
        return client(GeofencingClient.class, (proxy, method, args) -> {
            synchronized (geofences) {
                if (method.getName().equals("addGeofences")) {
                    // A geofence of a request id already added to the intent replaces it.
                    Map<String, Geofence> added = geofences.computeIfAbsent((PendingIntent) args[1], k -> new LinkedHashMap<>());
                    for (Geofence geofence : ((GeofencingRequest) args[0]).getGeofences()) {
                        added.put(geofence.getRequestId(), geofence);
                    }
                } else if (method.getName().equals("removeGeofences") && args[0] instanceof PendingIntent) {
                    // Only removal by PendingIntent is supported. Removal by a list of request ids
                    // throws.
                    geofences.remove(args[0]);
                } else {
                    throw new UnsupportedOperationException(method.toString());
                }
            }
            return Tasks.forResult(null);
        });
    }

    private static <T> T client(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
    }

    /**
     * The geofences added and not removed (request id, centre, radius), oldest first.
     */
    public static List<Geofence> getGeofences() {
        synchronized (geofences) {
            List<Geofence> all = new ArrayList<>();
            geofences.values().forEach(added -> all.addAll(added.values()));
            return all;
        }
    }

    /**
     * Posts the fix, as a LocationResult, to every callback still registered, on its looper.
     */
    static void deliver(Location location) {
        synchronized (callbacks) {
            callbacks.forEach((callback, looper) -> new Handler(looper).post(
                    () -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)))));
        }
    }

    @Resetter
    public static void reset() {
        synchronized (callbacks) {
            callbacks.clear();
        }
        synchronized (geofences) {
            geofences.clear();
        }
    }
}
