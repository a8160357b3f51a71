package com.evtenex.driver360;

import static com.evtenex.driver360.DriveTestSupport.settle;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.Geofence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AwsStandIn;
import standin.PlayServicesDeliveries;
import standin.PlayServicesShadow;

/**
 * Leaving the geofence GeofenceSensor keeps starts a drive; entering it, or an exit while none is
 * stored, does not. The geofence is the one a previous run stored (the fused location fix that
 * creates one can't be fed here).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesShadow.class)
public class DriveStartByGeofenceTest {

    @Test
    public void exitOfStoredGeofenceStartsDrive() throws Exception {
        AwsStandIn aws = AwsStandIn.start();
        try {
            List<String> events = new CopyOnWriteArrayList<>();
            Driver360Sdk sdk = DriveTestSupport.startTracking(events);
            Location away = new Location("fused");
            away.setLatitude(52.5210);
            away.setLongitude(13.4120);

            PlayServicesDeliveries.deliverGeofenceTransition(Geofence.GEOFENCE_TRANSITION_EXIT, away, "1");
            settle();
            assertEquals(D360DriveState.D360StateMonitoringForDriveStart, sdk.currentDriveState());

            RuntimeEnvironment.getApplication().getSharedPreferences("com.evtenex.nccsdk", Context.MODE_PRIVATE).edit()
                    .putString("1", "{\"requestId\":\"1\",\"latitude\":52.52,\"longitude\":13.405,\"radius\":100.0,"
                            + "\"expirationDuration\":-1,\"transitionTypes\":3}")
                    .commit();
            PlayServicesDeliveries.deliverGeofenceTransition(Geofence.GEOFENCE_TRANSITION_ENTER, away, "1");
            settle();
            assertEquals(D360DriveState.D360StateMonitoringForDriveStart, sdk.currentDriveState());
            assertEquals(Collections.emptyList(), events);

            PlayServicesDeliveries.deliverGeofenceTransition(Geofence.GEOFENCE_TRANSITION_EXIT, away, "1");
            settle();
            assertEquals(D360DriveState.D360StateDriving, sdk.currentDriveState());
            assertEquals(Collections.singletonList("start"), events);
        } finally {
            aws.stop();
        }
    }
}
