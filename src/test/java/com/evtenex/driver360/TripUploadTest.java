/*
 * Runs one recorded drive through the SDK and checks each hand-off. Activity results start and
 * stop the drive, and accelerometer events and location fixes are recorded into it. The finished
 * trip waits while no typed network is connected, and a Wi-Fi broadcast then releases it to the
 * trips bucket held by AwsStandIn. The uploaded tar is unpacked to check its sensor lines, and the
 * drive history record is checked after it. The static helpers poll or drain loopers because SDK
 * work runs off the main thread, and LiveTrackingTest imports waitFor and idleBackgroundLoopers
 * from here.
 */
package com.evtenex.driver360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;

import androidx.startup.InitializationProvider;

import com.evtenex.driver360.adt.AdtTriggerType;
import com.google.android.gms.location.DetectedActivity;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowSensor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPInputStream;

import standin.AwsStandIn;
import standin.PlayServicesDeliveries;
import standin.PlayServicesLocation;
import standin.PlayServicesShadow;

/**
 * A drive detected from activity recognition, recorded from the accelerometer and location, archived when it
 * ends, kept while offline and uploaded to the trip bucket of the S3 stand-in once Wi-Fi connects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServicesShadow.class, PlayServicesLocation.class})
public class TripUploadTest {

    @Test
    public void finishedDriveIsArchivedAndUploadedOnceWifiConnects() throws Exception {
        AwsStandIn aws = AwsStandIn.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Set before getSdk, so that the device already reports accelerometer and location
            // support and the fine-location grant when the SDK starts.
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            // The shadow SensorManager lists only sensors added to it; the same instance is later
            // passed as the source of every sensor event.
            Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
            SensorManager sensorManager = app.getSystemService(SensorManager.class);
            shadowOf(sensorManager).addSensor(accelerometer);
            // Runs the androidx startup initializers under the SDK's provider authority, as app
            // start would, before the SDK object is requested.
            Robolectric.setupContentProvider(InitializationProvider.class, "com.evtenex.driver360.androidx-startup");

            Driver360Sdk sdk = Driver360.getSdk(app);
            // The second argument names the bucket that the archive is read back from below.
            sdk.initializeWithConfiguration(new D360Configuration("us-east-2:pool", "trips", "crashes"));
            // A concurrent list because onRideUploaded can be called from the transfer threads
            // while the test thread polls it.
            List<String> uploaded = new CopyOnWriteArrayList<>();
            sdk.addDrivingListener(new D360DrivingEventListener() {
                @Override
                public void onDrivingStart() {
                }

                @Override
                public void onDrivingStop() {
                }

                @Override
                public void onRideUploaded(String s3Object) {
                    uploaded.add(s3Object);
                }
            });
            // Idling the main looper lets work posted by startTrackingWithUserId run before the
            // first activity result arrives.
            sdk.startTrackingWithUserId("driver-1");
            ShadowLooper.idleMainLooper();

            // An IN_VEHICLE result at confidence 100 starts the drive; waitFor polls because the
            // state changes off the test thread.
            PlayServicesDeliveries.deliverActivity(DetectedActivity.IN_VEHICLE, 100);
            waitFor(sdk::isPersonDriving);
            for (int i = 1; i <= 3; i++) {
                // Three events 20 ms apart with values (i, 2i, 9.5); the last, i = 3, gives 3.0,
                // 6.0, 9.5, the line the archive check looks for.
                shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(accelerometer)
                        .setValues(new float[]{i, 2f * i, 9.5f})
                        .setTimestamp(SystemClock.elapsedRealtimeNanos() + i * 20_000_000L)
                        .build(), accelerometer);
            }
            long fixTime = System.currentTimeMillis();
            // Two fixes one second apart and 0.001° of latitude apart, with accuracies of 12 and 8
            // and speeds of 15 and 16.5; at about 111.3 km per degree, that spacing is the 111.3 m
            // distance checked later.
            PlayServicesDeliveries.deliverLocation(52.52, 13.405, 12f, 15f, fixTime);
            PlayServicesDeliveries.deliverLocation(52.521, 13.405, 8f, 16.5f, fixTime + 1000);
            DriveTestSupport.settle();
            // A WALKING result ends the drive, and the trip is then archived.
            PlayServicesDeliveries.deliverActivity(DetectedActivity.WALKING, 100);
            waitFor(() -> !sdk.isPersonDriving());

            // Offline (no typed network yet): once the SDK's executor is done, the archive waits.
            ThreadPoolExecutor executor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            // Waiting for the executor to be idle as well as for the trip count keeps the offline
            // checks from racing a task still running on AsyncTask's pool.
            waitFor(() -> sdk.getNumberOfTrips() == 1 && executor.getActiveCount() == 0);
            // Before any network, history shows the trip as not uploaded and AwsStandIn holds no
            // objects.
            assertEquals(0, sdk.driveHistoryJSON().getJSONObject(0).getInt("IS_UPLOADED"));
            assertTrue(aws.getObjects().isEmpty());

            // Wi-Fi connects, as a phone reports it: the pending archive is uploaded. D360Wifi drops
            // the first broadcast it sees.
            NetworkInfo wifi = connectWifi(app);
            // Each send idles the main looper, so the receiver handles one broadcast before the
            // next is sent.
            for (int i = 0; i < 2; i++) {
                app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                        .putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
                ShadowLooper.idleMainLooper();
            }
            waitFor(() -> !uploaded.isEmpty());
            assertEquals(1, uploaded.size());
            // The trip count falls back to zero once the upload completes.
            assertEquals(0, sdk.getNumberOfTrips());
            String key = uploaded.get(0);
            byte[] archive = aws.getObject("trips", key);
            // The failure message lists every stored key, which shows a wrong bucket or key at
            // once.
            assertNotNull("archive in the trip bucket: " + aws.getObjects().keySet(), archive);
            Map<String, String> files = untarGunzipped(archive);
            // Archive entries are named by the sensor's short identifier followed by ".gz".
            String accelerometerData = files.get(D360SensorType.ACCELEROMETER.getShortIdentifier() + ".gz");
            assertNotNull(files.keySet().toString(), accelerometerData);
            assertTrue(accelerometerData, accelerometerData.contains("RA,3.0,6.0,9.5,"));
            // Each fix a line (latitude, longitude, altitude, course, accuracy, NA, speed, distance from the last, NA, time).
            String[] locationLines = files.get(D360SensorType.LOCATION.getShortIdentifier() + ".gz").split("\n");
            // Four lines in all, with the two fixes at indexes 2 and 3; the first two lines are
            // not checked.
            assertEquals(4, locationLines.length);
            // The first fix has altitude and course 0.0, accuracy 12.0 and speed 15.0, and its
            // distance is 0.0 because no fix precedes it; the fix time follows.
            assertTrue(locationLines[2], locationLines[2].startsWith("G,52.52,13.405,0.0,0.0,12.0,NA,15.0,0.0,NA," + fixTime + ","));
            String[] second = locationLines[3].split(",");
            // Fields 0 to 7 must match exactly; field 8 is the distance and field 10 the time,
            // checked one by one below.
            assertEquals("G,52.521,13.405,0.0,0.0,8.0,NA,16.5", String.join(",", Arrays.copyOf(second, 8)));
            // 0.001° of latitude × about 111.3 km per degree ≈ 111.3 m, with 0.5 m allowed either
            // way.
            assertEquals(111.3, Double.parseDouble(second[8]), 0.5);
            assertEquals(fixTime + 1000, Long.parseLong(second[10]));
            // Waits for the pending-data directory to be emptied after the upload.
            waitFor(() -> new File(app.getFilesDir(), "data/p").list().length == 0);

            JSONObject drive = sdk.driveHistoryJSON().getJSONObject(0);
            assertEquals(1, sdk.driveHistoryJSON().length());
            // The drive ID is the object key without ".tar", upper-cased: a key "abc.tar" matches
            // the ID "ABC".
            assertEquals(key.replace(".tar", "").toUpperCase(), drive.getString("DRIVE_ID"));
            assertEquals(1, drive.getInt("IS_UPLOADED"));
            // The reasons come from the motion triggers: the vehicle result started the drive and
            // the walking result ended it.
            assertEquals(AdtTriggerType.START_MOTION.getName(), drive.getString("START_REASON"));
            assertEquals(AdtTriggerType.STOP_MOTION.getName(), drive.getString("END_REASON"));
        } finally {
            // Stopped in finally, so that the server shuts down even when an assertion fails.
            aws.stop();
        }
    }

    /**
     * Adds a connected Wi-Fi network as a phone reports it (Robolectric's default networks carry no
     * type name, so the SDK sees none of them as connected).
     */
    static NetworkInfo connectWifi(Application app) {
        // A connected, available network of type TYPE_WIFI with subtype 0.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set by reflection because newInstance leaves it unset.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        // Registered under network id 1, so the connectivity service lists it with the other
        // networks.
        shadowOf(app.getSystemService(ConnectivityManager.class)).addNetwork(ShadowNetwork.newInstance(1), wifi);
        return wifi;
    }

    /**
     * The archive is a tar of gzipped sensor files: each entry's name and unzipped text.
     */
    static Map<String, String> untarGunzipped(byte[] tar) throws Exception {
        // An archive with no entries gives an empty map; if two entries share a name, the later
        // one replaces the earlier.
        Map<String, String> files = new HashMap<>();
        try (TarArchiveInputStream in = new TarArchiveInputStream(new ByteArrayInputStream(tar))) {
            for (TarArchiveEntry entry = in.getNextTarEntry(); entry != null; entry = in.getNextTarEntry()) {
                // readAllBytes stops at the end of the current tar entry, so each entry's bytes
                // are read whole before the next header.
                byte[] gz = in.readAllBytes();
                // Each entry is gunzipped and decoded as UTF-8.
                files.put(entry.getName(), new String(new GZIPInputStream(new ByteArrayInputStream(gz)).readAllBytes(),
                        StandardCharsets.UTF_8));
            }
        }
        return files;
    }

    /**
     * Work runs on executors and the transfer utility's threads: idles the main looper until the
     * condition holds, for up to 20 s.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds of 50 ms, or 20 s; the condition is checked before each round, so a
        // condition already met returns without sleeping.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // A last idle and check, so that a condition met during the final sleep still passes;
        // otherwise the assertion fails with the timeout message.
        ShadowLooper.idleMainLooper();
        assertTrue("condition not met in 20 s", condition.getAsBoolean());
    }

    /**
     * Runs what the SDK's handler threads have due now.
     */
    static void idleBackgroundLoopers() {
        // The main looper is skipped because callers idle it themselves, and dead threads are
        // skipped because their loopers can no longer run tasks.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                try {
                    // idle runs only the tasks due now, never delayed ones.
                    shadowOf(looper).idle();
                } catch (IllegalStateException quitMeanwhile) {
                    // The SDK quit this thread in the meantime: nothing left to run.
                }
            }
        }
    }
}
