/*
 * Runs one simulated trip from start to finish under Robolectric. run() first sets up the device
 * and a local AWS service. It then configures the SDK and registers listeners. Next it feeds Play
 * services location and activity reports and accelerometer events in a fixed order. Between steps,
 * waitFor pumps the main looper, so the SDK's posted work runs before the next input arrives. The
 * listeners set an AtomicBoolean and an AtomicInteger, and those waits poll them. After the drive
 * stops and an upload is reported, run() counts the location records in each stored object and
 * prints the SDK's history. It then logs out and stops the AWS service.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.provider.Settings;

import androidx.startup.InitializationProvider;

import com.evtenex.driver360.D360Configuration;
import com.evtenex.driver360.D360DrivingEventListener;
import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.Driver360;
import com.evtenex.driver360.Driver360Sdk;
import com.evtenex.driver360.R;
import com.evtenex.driver360.domain.sensor.ForegroundService;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.Geofence;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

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
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPInputStream;

import standin.AwsStandIn;
import standin.PlayServicesDeliveries;
import standin.PlayServicesLocation;
import standin.PlayServicesShadow;

/**
 * Example app under Robolectric: does an app's part (the SDK calls) and the host's part (the phone's
 * sensors and Play services, AWS through the local stand-in) and prints what happens. It asserts
 * nothing. Run it with: mvn -B -q test -Pexample
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServicesShadow.class, PlayServicesLocation.class})
public class DriveExample {

    // Every printed line starts with "[example] ". The format follows String.format rules, so a
    // placeholder without a matching argument throws at run time.
    private static void say(String format, Object... args) {
        System.out.println("[example] " + String.format(format, args));
    }

    /**
     * Lets the SDK's main-thread and background work run until the condition holds or 20 s pass.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The limit is wall-clock time. If the condition never holds, the method returns after
        // about 20000 ms without any signal, and the caller carries on as if it had held.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs the tasks already queued on the main looper. The 50 ms sleep then gives
            // background threads time to post more work before the condition is checked again.
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /**
     * The location records (G lines) of the location file in a trip archive: a tar of gzipped files.
     */
    private static long locationLines(byte[] tar) throws IOException {
        // getNextTarEntry returns null after the last entry, which ends the loop. The try block
        // closes the tar stream on every path.
        try (TarArchiveInputStream in = new TarArchiveInputStream(new ByteArrayInputStream(tar))) {
            for (TarArchiveEntry entry = in.getNextTarEntry(); entry != null; entry = in.getNextTarEntry()) {
                if (entry.getName().equals("G.gz")) {
                    // The gzip stream reads from the tar stream, which yields only the current
                    // entry's bytes. Only lines beginning with "G," are counted, so a file with 3
                    // such lines among 5 gives 3.
                    return new BufferedReader(new InputStreamReader(new GZIPInputStream(in), StandardCharsets.UTF_8))
                            .lines().filter(line -> line.startsWith("G,")).count();
                }
            }
        }
        // An archive with no G.gz entry counts as 0 location lines.
        return 0;
    }

    @Test
    public void run() throws Exception {
        // The host's part: AWS answers on this machine, the phone is on Wi-Fi, has an accelerometer and
        // high-accuracy location, which the app may use.
        AwsStandIn aws = AwsStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Writing mTypeName by reflection makes getTypeName() on this info return "WIFI".
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(app.getSystemService(ConnectivityManager.class)).addNetwork(ShadowNetwork.newInstance(1), wifi);
        // Creating the androidx startup provider runs the initializers registered under this
        // authority, which is why it happens before any SDK call.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.evtenex.driver360.androidx-startup");
        // The feature flag and the sensor added to the shadow SensorManager together make an
        // accelerometer visible to the SDK.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
        SensorManager sensorManager = app.getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Together with the granted fine-location permission and the location feature,
        // high-accuracy mode makes location look available.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);

        // The app's part.
        say("SDK version %s", Driver360.getSdkVersion());
        Driver360Sdk sdk = Driver360.getSdk(app);
        // The configuration holds a pool id and two bucket names. Initialization comes before the
        // listeners are added and before tracking starts.
        sdk.initializeWithConfiguration(new D360Configuration("us-east-2:example-pool", "example-trips", "example-crashes"));

        // Atomic, so that a value set from the upload callback on any thread is seen by the
        // polling waitFor near the end.
        AtomicBoolean uploaded = new AtomicBoolean();
        sdk.addDrivingListener(new D360DrivingEventListener() {
            @Override
            public void onDrivingStart() {
                say("driving listener: drive started");
            }

            @Override
            public void onDrivingStop() {
                say("driving listener: drive stopped");
            }

            @Override
            public void onRideUploaded(String s3Object) {
                say("driving listener: ride uploaded as %s", s3Object);
                uploaded.set(true);
            }
        });
        AtomicInteger fixes = new AtomicInteger();
        // Counts LOCATION samples only. The wait after the two driving fixes needs exactly 2.
        sdk.addTrackingListener((type, data) -> {
            say("tracking listener: %s %s", type.getName(), data);
            if (type == D360SensorType.LOCATION) {
                fixes.incrementAndGet();
            }
        });

        // The notification text is set first. The service is then created and started by hand,
        // since Robolectric starts no services itself, and its last foreground notification is
        // read back.
        sdk.setMonitoringNotification(R.drawable.note_icon, "Driver360 example", "Looking for drives");
        ForegroundService service = Robolectric.buildService(ForegroundService.class).create().startCommand(0, 1).get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        say("foreground notification shows: %s", shown.extras.getCharSequence(Notification.EXTRA_TITLE));

        sdk.startTrackingWithUserId("example-user");
        say("state after startTrackingWithUserId: %s", sdk.currentDriveState());

        // Lets the work posted by startTrackingWithUserId run before the first fix is delivered.
        ShadowLooper.idleMainLooper();
        say("Play services report: a fix at 52.52, 13.405, accurate to 12 m");
        PlayServicesDeliveries.deliverLocation(52.52, 13.405, 12f, 0f, System.currentTimeMillis());
        // Returns once the SDK has registered at least one geofence with the PlayServicesLocation
        // shadow, or after the 20 s limit.
        waitFor(() -> !PlayServicesLocation.getGeofences().isEmpty());
        for (Geofence geofence : PlayServicesLocation.getGeofences()) {
            say("the SDK's geofence: id %s at %s, %s, radius %s m", geofence.getRequestId(),
                    geofence.getLatitude(), geofence.getLongitude(), geofence.getRadius());
        }

        say("Play services report: in vehicle, confidence 95");
        // This IN_VEHICLE report at confidence 95 is what the next wait expects to turn
        // isPersonDriving true.
        PlayServicesDeliveries.deliverActivity(DetectedActivity.IN_VEHICLE, 95);
        waitFor(sdk::isPersonDriving);
        say("state: %s", sdk.currentDriveState());

        // Five events with x = 0.0, 0.1, 0.2, 0.3, 0.4 (0.1 * i), y = 0.2 and z = 9.81. Each is
        // stamped with the current elapsed-realtime nanoseconds.
        for (int i = 0; i < 5; i++) {
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer)
                    .setTimestamp(SystemClock.elapsedRealtimeNanos())
                    .setValues(new float[] {0.1f * i, 0.2f, 9.81f})
                    .build());
        }
        say("fed 5 accelerometer events");
        // Two fixes 0.001 degrees of latitude apart, timestamped 1000 ms apart.
        PlayServicesDeliveries.deliverLocation(52.521, 13.405, 8f, 14f, System.currentTimeMillis());
        PlayServicesDeliveries.deliverLocation(52.522, 13.405, 8f, 15f, System.currentTimeMillis() + 1000);
        say("Play services report: 2 fixes while driving");
        waitFor(() -> fixes.get() == 2);

        say("Play services report: walking, confidence 95");
        PlayServicesDeliveries.deliverActivity(DetectedActivity.WALKING, 95);
        waitFor(() -> !sdk.isPersonDriving());
        say("state: %s", sdk.currentDriveState());

        // The upload can be reported after the stop, so the stored objects are read only once the
        // callback fires or the wait times out.
        waitFor(uploaded::get);
        say("the S3 stand-in holds: %s", aws.getObjects().keySet());
        for (Map.Entry<String, byte[]> object : aws.getObjects().entrySet()) {
            // Each stored value is parsed as a tar archive, and its G.gz location records are
            // counted.
            say("%s holds %d location lines", object.getKey(), locationLines(object.getValue()));
        }
        // toString(2) prints the history with an indent of 2 spaces.
        say("driveHistoryJSON: %s", sdk.driveHistoryJSON().toString(2));
        say("getNumberOfTrips: %d", sdk.getNumberOfTrips());

        try {
            // An empty user id is expected to be refused with a RuntimeException. If it is
            // accepted instead, nothing is printed.
            sdk.setUserId("");
        } catch (RuntimeException e) {
            say("setUserId(\"\") refused: %s", e.getMessage());
        }

        sdk.logOut();
        say("state after logOut: %s", sdk.currentDriveState());
        // The AWS service is stopped only after logOut.
        aws.stop();
    }
}
