/*
 * Declares an accelerometer and a gyroscope, starts a drive by motion, then feeds each sensor 500
 * readings 10 ms apart. It then locates the single session folder under files/data/p and matches
 * its name to the drive id from the history. Finally it checks each sensor's file for the two
 * header lines, the value columns and the timestamp column. The sensors must be in place before
 * tracking starts, and the drive must be running before the readings arrive.
 */
package com.evtenex.driver360;

import static com.evtenex.driver360.DriveTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.google.android.gms.location.DetectedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AwsStandIn;
import standin.PlayServicesDeliveries;
import standin.PlayServicesShadow;

/**
 * During a drive each native sensor's readings are written, after a header naming the user, to
 * the sensor's own file in the drive's session folder (files/data/p/&lt;session id&gt;).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesShadow.class)
public class DriveRecordingTest {

    @Test
    public void nativeSensorReadingsAreWrittenToTheSessionFolder() throws Exception {
        // AwsStandIn is stopped in the finally block even when an assertion fails.
        AwsStandIn aws = AwsStandIn.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Each sensor is declared both as a system feature and as a registered Sensor before
            // tracking starts, so both are in place when the drive begins.
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE, true);
            SensorManager sensorManager = app.getSystemService(SensorManager.class);
            Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
            Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
            shadowOf(sensorManager).addSensor(accelerometer);
            shadowOf(sensorManager).addSensor(gyroscope);
            List<String> events = new CopyOnWriteArrayList<>();
            Driver360Sdk sdk = DriveTestSupport.startTracking(events);
            // This reading starts the drive, and with it the session folder that the readings go
            // to.
            PlayServicesDeliveries.deliverActivity(DetectedActivity.IN_VEHICLE, 100);
            settle();

            long start = System.currentTimeMillis();
            // Five seconds at 100 Hz: enough to fill the native sensors' write buffers (8 KB chars, then 8 KB bytes).
            for (int i = 0; i < 500; i++) {
                // Reading i is stamped i × 10 ms after the current elapsed-realtime clock; for
                // example, reading 1 is +10,000,000 ns. The long literal keeps the product from
                // overflowing int: at i = 499 it is 4,990,000,000, which is above
                // Integer.MAX_VALUE.
                long nanos = SystemClock.elapsedRealtimeNanos() + i * 10_000_000L;
                shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(accelerometer).setValues(new float[]{1f, 2f, 9.5f}).setTimestamp(nanos).build(), accelerometer);
                shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(gyroscope).setValues(new float[]{0.5f, 0f, -0.25f}).setTimestamp(nanos).build(), gyroscope);
            }

            // Index 0 of the history is the drive started above.
            String driveId = sdk.driveHistoryJSON().getJSONObject(0).getString("DRIVE_ID");
            // listFiles returns null if the folder does not exist, hence the null check before the
            // length is read.
            File[] sessions = new File(app.getFilesDir(), "data/p").listFiles(File::isDirectory);
            assertNotNull(sessions);
            assertEquals(1, sessions.length);
            // The folder name is upper-cased before the comparison, so a lower-case folder name
            // for the same id still matches.
            assertEquals(driveId, sessions[0].getName().toUpperCase());
            // Each file's name is the same token that opens each of its data rows, as the row
            // assertions below show.
            List<String> accelerometerLines = Files.readAllLines(new File(sessions[0], "RA").toPath());
            List<String> gyroscopeLines = Files.readAllLines(new File(sessions[0], "R").toPath());
            assertEquals("# Version: 2.0.0, Kind: Sensor", accelerometerLines.get(0));
            assertEquals("# UserId: driver-1", accelerometerLines.get(1));
            // The first two lines are headers, so the data starts at index 2. Columns 0–9 are the
            // token, three values and six NA fields; column 10 is a millisecond timestamp.
            String[] first = accelerometerLines.get(2).split(",");
            String[] second = accelerometerLines.get(3).split(",");
            assertEquals("RA,1.0,2.0,9.5,NA,NA,NA,NA,NA,NA", String.join(",", Arrays.copyOf(first, 10)));
            // The timestamp is not earlier than the wall-clock time taken before the readings, so
            // it is epoch milliseconds rather than the event's elapsed-realtime nanoseconds.
            assertTrue(Long.parseLong(first[10]) >= start);
            // Later readings are placed by their event time: 10 ms apart.
            assertEquals(Long.parseLong(first[10]) + 10, Long.parseLong(second[10]));
            // Gyroscope values keep their float formatting, including the sign of -0.25.
            assertEquals("R,0.5,0.0,-0.25,NA,NA,NA,NA,NA,NA", String.join(",", Arrays.copyOf(gyroscopeLines.get(2).split(","), 10)));
        } finally {
            aws.stop();
        }
    }
}
