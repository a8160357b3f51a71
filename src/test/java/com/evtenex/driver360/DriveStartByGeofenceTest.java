/*
 * Turns on the location feature and high-accuracy mode, starts tracking, and delivers locations
 * and geofence transitions through PlayServicesDeliveries. The registered geofences are read back
 * from PlayServicesLocation. The steps depend on order: an exit with no geofence is ignored and a
 * fix at 150 m accuracy makes none. The first 12 m fix registers one, an entry into it leaves
 * monitoring in place, and an exit from it starts the drive and clears the geofences.
 */
package com.evtenex.driver360;

import static com.evtenex.driver360.DriveTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.location.Location;
import android.provider.Settings;

import com.evtenex.driver360.adt.AdtTriggerType;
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
import standin.PlayServicesLocation;
import standin.PlayServicesShadow;

/**
 * Monitoring makes a geofence around the first fix more accurate than its radius (150 m); leaving
 * it starts a drive, while entering it, or an exit while none is stored, does not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServicesShadow.class, PlayServicesLocation.class})
public class DriveStartByGeofenceTest {

    @Test
    public void exitOfGeofenceMadeAtFirstAccurateFixStartsDrive() throws Exception {
        AwsStandIn aws = AwsStandIn.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
            // Location must be available and in high-accuracy mode before tracking starts.
            Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
            List<String> events = new CopyOnWriteArrayList<>();
            Driver360Sdk sdk = DriveTestSupport.startTracking(events);
            Location away = new Location("fused");
            away.setLatitude(52.5210);
            away.setLongitude(13.4120);

            // No geofence exists yet, so this exit must not start a drive.
            PlayServicesDeliveries.deliverGeofenceTransition(Geofence.GEOFENCE_TRANSITION_EXIT, away);
            settle();
            assertEquals(D360DriveState.D360StateMonitoringForDriveStart, sdk.currentDriveState());

            long now = System.currentTimeMillis();
            // An accuracy of 150 m equals the radius rather than beating it, so no geofence is
            // made.
            PlayServicesDeliveries.deliverLocation(52.5000, 13.4000, 150f, 0f, now);
            settle();
            assertEquals(Collections.emptyList(), PlayServicesLocation.getGeofences());
            // Two 12 m fixes one second apart follow. The asserted centre (52.5200, 13.4050) is
            // the first one, not the later fix.
            PlayServicesDeliveries.deliverLocation(52.5200, 13.4050, 12f, 0f, now + 1000);
            PlayServicesDeliveries.deliverLocation(52.5300, 13.4100, 12f, 0f, now + 2000);
            // Only the first accurate fix makes one; the SDK stores it once the client confirms.
            TripUploadTest.waitFor(() -> app.getSharedPreferences("com.evtenex.nccsdk", 0).contains("1"));
            assertEquals(1, PlayServicesLocation.getGeofences().size());
            Geofence geofence = PlayServicesLocation.getGeofences().get(0);
            assertEquals(52.5200, geofence.getLatitude(), 0);
            assertEquals(13.4050, geofence.getLongitude(), 0);
            // The radius is 150 m, whatever accuracy the fix had.
            assertEquals(150f, geofence.getRadius(), 0);

            Location home = new Location("fused");
            // 0.0001° of latitude is about 11 m, so this point lies well inside the 150 m
            // geofence.
            home.setLatitude(52.5201);
            home.setLongitude(13.4050);
            // Entering the stored geofence keeps the SDK monitoring and reports no event.
            PlayServicesDeliveries.deliverGeofenceTransition(Geofence.GEOFENCE_TRANSITION_ENTER, home, geofence);
            settle();
            assertEquals(D360DriveState.D360StateMonitoringForDriveStart, sdk.currentDriveState());
            assertEquals(Collections.emptyList(), events);

            // Leaving the stored geofence starts the drive once, records the geofence as the start
            // reason and removes the geofence.
            PlayServicesDeliveries.deliverGeofenceTransition(Geofence.GEOFENCE_TRANSITION_EXIT, away, geofence);
            settle();
            assertEquals(D360DriveState.D360StateDriving, sdk.currentDriveState());
            assertEquals(Collections.singletonList("start"), events);
            assertEquals(AdtTriggerType.START_GEOFENCE.getName(), sdk.driveHistoryJSON().getJSONObject(0).getString("START_REASON"));
            assertTrue(PlayServicesLocation.getGeofences().isEmpty());
        } finally {
            aws.stop();
        }
    }
}
