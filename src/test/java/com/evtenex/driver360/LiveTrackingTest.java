package com.evtenex.driver360;

import static com.evtenex.driver360.TripUploadTest.idleBackgroundLoopers;
import static com.evtenex.driver360.TripUploadTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.google.android.gms.location.DetectedActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AwsStandIn;
import standin.PlayServicesDeliveries;
import standin.PlayServicesShadow;

/**
 * Live tracking during a drive: tracking listeners get the drive's motion data, and batches of it
 * go, with the tracking context as metadata, to the LBT Kinesis stream the SDK's preferences name
 * each time the upload interval elapses, and when tracking stops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesShadow.class)
public class LiveTrackingTest {

    @Test
    public void motionBatchesReachListenersAndStream() throws Exception {
        AwsStandIn aws = AwsStandIn.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The stream name is written to the SDK's preferences file before the SDK is built.
            // commit writes synchronously, so the value is already stored when the SDK starts.
            app.getSharedPreferences("com.evtenex.nccsdk", Context.MODE_PRIVATE).edit()
                    .putString("NCC_KEY_LBT_KS", "lbt-stream").commit();
            Robolectric.setupContentProvider(InitializationProvider.class, "com.evtenex.driver360.androidx-startup");
            Driver360Sdk sdk = Driver360.getSdk(app);
            sdk.initializeWithConfiguration(new D360Configuration("us-east-2:pool", "trips", "crashes"));
            // The listener may run on the SDK's threads while the test reads the list, hence
            // CopyOnWriteArrayList.
            List<D360SensorType> received = new CopyOnWriteArrayList<>();
            D360SensorListener listener = (type, data) -> received.add(type);
            sdk.addTrackingListener(listener);
            sdk.startTrackingWithUserId("driver-1");
            // Runs the main-looper work that starting to track posted before the context is set.
            ShadowLooper.idleMainLooper();
            D360TrackingContext context = new D360TrackingContext();
            context.putString("fleet", "north");
            sdk.setTrackingContext(context);
            assertSame(context, sdk.getTrackingContext());

            // The first in-vehicle result starts the drive and reaches no listener; only the
            // eleven results that follow are counted.
            drive(1);
            waitFor(sdk::isPersonDriving);
            // Ten readings make a batch, sent on the eleventh; the listener gets each one.
            drive(11);
            waitFor(() -> received.size() == 11);
            idleBackgroundLoopers();
            assertTrue(received.stream().allMatch(D360SensorType.MOTION_ACTIVITY::equals));
            // Even with a full batch ready, nothing is sent until the upload interval elapses;
            // idling the main looper for 61 s passes it.
            assertTrue(aws.getRecords("lbt-stream").isEmpty());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            waitFor(() -> aws.getRecords("lbt-stream").size() == 1);
            JSONObject payload = new JSONObject(aws.getRecords("lbt-stream").get(0));
            assertEquals(D360SensorType.MOTION_ACTIVITY.getShortIdentifier(), payload.getString("dataType"));
            // Only the first ten readings are in the batch; the eleventh starts the next one.
            assertEquals(10, new JSONArray(payload.getString("data")).length());
            assertEquals("driver-1", payload.getString("userId"));
            assertEquals("north", payload.getJSONObject("metadata").getString("fleet"));

            // A removed listener gets nothing; stopping tracking sends the next batch at once,
            // then the one reading left over, without the cleared context.
            sdk.clearTrackingContext();
            assertNull(sdk.getTrackingContext());
            sdk.removeTrackingListener(listener);
            // The leftover eleventh reading plus nine of these ten make a second full batch, and
            // one reading is left over.
            drive(10);
            idleBackgroundLoopers();
            assertEquals(11, received.size());
            sdk.stopTracking();
            // Record 0 is the upload sent when the interval elapsed; records 1 and 2 are the ones
            // stopTracking sends.
            waitFor(() -> aws.getRecords("lbt-stream").size() == 3);
            assertFalse(new JSONObject(aws.getRecords("lbt-stream").get(1)).has("metadata"));
            assertEquals(1, new JSONArray(new JSONObject(aws.getRecords("lbt-stream").get(2)).getString("data")).length());
            // Stopping tracking does not end the drive.
            assertEquals(D360DriveState.D360StateDriving, sdk.currentDriveState());

            // Not tracking, a listener gets nothing; starting mid-drive tracks at once.
            sdk.addTrackingListener(listener);
            drive(1);
            idleBackgroundLoopers();
            assertEquals(11, received.size());
            // Tracking restarts while the drive is still in progress, so the next reading reaches
            // the listener again.
            sdk.startTracking();
            drive(1);
            waitFor(() -> received.size() == 12);
        } finally {
            aws.stop();
        }
    }

    /**
     * In-vehicle activity results, as Play services delivers them during a drive.
     */
    private static void drive(int results) {
        // The main looper is idled after each result, so the results are handled one at a time and
        // in order.
        for (int i = 0; i < results; i++) {
            PlayServicesDeliveries.deliverActivity(DetectedActivity.IN_VEHICLE, 100);
            ShadowLooper.idleMainLooper();
        }
    }
}
