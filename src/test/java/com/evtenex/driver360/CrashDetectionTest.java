/*
 * Runs the whole SDK end to end on Robolectric, with the Play Services location and activity calls
 * shadowed and uploads landing in the AwsStandIn store, which the test reads back. Tracking
 * starts, an in-vehicle activity makes the person driving, and shadow linear-acceleration events
 * are then sent at given multiples of g. A 3.99 g event yields nothing. A 4 g event yields a crash
 * tar under "crashes/" about 30 s later while the drive goes on. A 4.5 g event still collecting
 * when a walking activity ends the drive is archived at the drive's end. The archives are untarred
 * to check the acceleration line and the location fix.
 */
package com.evtenex.driver360;

import static com.evtenex.driver360.TripUploadTest.idleBackgroundLoopers;
import static com.evtenex.driver360.TripUploadTest.untarGunzipped;
import static com.evtenex.driver360.TripUploadTest.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;

import androidx.startup.InitializationProvider;

import com.google.android.gms.location.DetectedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import standin.AwsStandIn;
import standin.PlayServicesDeliveries;
import standin.PlayServicesLocation;
import standin.PlayServicesShadow;

/**
 * Linear acceleration of 4 g or more during a drive ends in a crash archive in the crash bucket,
 * 30 s after the impact or when the drive ends first, with the location fixes of those 30 s; less
 * does not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServicesShadow.class, PlayServicesLocation.class})
public class CrashDetectionTest {

    // Standard gravity in m/s², which impact multiplies by to turn g into sensor values.
    private static final float G = 9.80665f;

    @Test
    public void impactsOfFourGOrMoreAreArchivedToCrashBucket() throws Exception {
        // The store is started first and stopped in the finally block, so it is stopped even when
        // an assertion fails.
        AwsStandIn aws = AwsStandIn.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
            // The features, the permission and the linear-acceleration sensor are all set up
            // before the SDK is initialized.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            Sensor linear = ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION);
            SensorManager sensorManager = app.getSystemService(SensorManager.class);
            shadowOf(sensorManager).addSensor(linear);
            TripUploadTest.connectWifi(app);
            Robolectric.setupContentProvider(InitializationProvider.class, "com.evtenex.driver360.androidx-startup");

            Driver360Sdk sdk = Driver360.getSdk(app);
            // The last two strings act as the trip and crash buckets, as the "trips/" and
            // "crashes/" key prefixes asserted below show.
            sdk.initializeWithConfiguration(new D360Configuration("us-east-2:pool", "trips", "crashes"));
            sdk.startTrackingWithUserId("driver-1");
            // Runs the main-looper tasks posted by startTrackingWithUserId before the activity is
            // delivered.
            ShadowLooper.idleMainLooper();
            PlayServicesDeliveries.deliverActivity(DetectedActivity.IN_VEHICLE, 100);
            // Waits both for the driving state and for a registered platform listener, since
            // impact events sent before any listener exists would reach nobody.
            waitFor(() -> sdk.isPersonDriving() && !shadowOf(sensorManager).getListeners().isEmpty());

            // 3.99 g is no crash; 4 g is one, archived and uploaded 30 s later, while the drive goes on.
            long start = SystemClock.elapsedRealtimeNanos();
            // Timestamps are in nanoseconds on the elapsedRealtimeNanos clock. The next impact is
            // dated 6 s later, matching the 6 s the looper clock advances.
            impact(sensorManager, linear, 3.99f, start);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            impact(sensorManager, linear, 4f, start + 6_000_000_000L);
            idleBackgroundLoopers();
            long fixTime = System.currentTimeMillis();
            // The fix arrives after the 4 g impact and inside its 30 s window, so it is expected
            // in that archive's G file.
            PlayServicesDeliveries.deliverLocation(52.52, 13.405, 9f, 0.5f, fixTime);
            idleBackgroundLoopers();
            // 31 s is just past the 30 s window that follows the 4 g impact.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            waitFor(() -> crashKeys(aws).size() == 1);
            assertTrue(sdk.isPersonDriving());

            // A second impact still collecting when the drive ends is archived once at the end.
            impact(sensorManager, linear, 4.5f, start + 40_000_000_000L);
            idleBackgroundLoopers();
            // A WALKING activity at confidence 100 ends the drive before the 30 s window of the 40
            // s impact closes.
            PlayServicesDeliveries.deliverActivity(DetectedActivity.WALKING, 100);
            File dataDir = new File(app.getFilesDir(), "data/p");
            // Waits for the second crash key, a trip upload under "trips/", and an empty data/p
            // folder.
            waitFor(() -> crashKeys(aws).size() == 2 && aws.getObjects().keySet().stream().anyMatch(k -> k.startsWith("trips/"))
                    && dataDir.list().length == 0);

            List<String> crashes = crashKeys(aws);
            // The drive id from the drive history must prefix every crash key, and every key ends
            // in "-acn.tar".
            String driveId = sdk.driveHistoryJSON().getJSONObject(0).getString("DRIVE_ID");
            for (String key : crashes) {
                assertTrue(key, key.startsWith("crashes/" + driveId + "_") && key.endsWith("-acn.tar"));
            }
            // After sorting, the first key must be the 4 g archive and the second the 4.5 g one.
            crashes.sort(null);
            Map<String, String> first = untarGunzipped(aws.getObjects().get(crashes.get(0)));
            // The x column holds 4 g in m/s², and y and z are 0.0.
            assertTrue(first.get("F.gz").contains("A," + 4 * G + ",0.0,0.0,"));
            // F packs the A, Q, M and R files; the location file stays beside it.
            assertTrue(first.get("G.gz"), first.get("G.gz").contains("\nG,52.52,13.405,0.0,0.0,9.0,0,0.5,0.0,NA," + fixTime + ","));
            assertTrue(untarGunzipped(aws.getObjects().get(crashes.get(1))).get("F.gz").contains("A," + 4.5f * G + ",0.0,0.0,"));
        } finally {
            aws.stop();
        }
    }

    // Keys of uploaded objects under the crash prefix, in the store's iteration order; hence the
    // sort before the archives are compared.
    private static List<String> crashKeys(AwsStandIn aws) {
        return aws.getObjects().keySet().stream().filter(k -> k.startsWith("crashes/")).collect(Collectors.toList());
    }

    /**
     * A linear acceleration along x of the given number of g.
     */
    private static void impact(SensorManager sensorManager, Sensor linear, float g, long timestampNanos) {
        // Sent to the given sensor's listeners with x = g * G and y and z at zero.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(linear).setValues(new float[]{g * G, 0f, 0f}).setTimestamp(timestampNanos).build(), linear);
    }
}
