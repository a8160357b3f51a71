/*
 * Runs three drives on one SDK instance, each started by a full-confidence "in vehicle" reading
 * and then ended a different way. After each step it checks the drive state, the start/stop
 * sequence the listener recorded, and the end reason stored in the drive history. The shared
 * helpers in DriveTestSupport start tracking and drain the loopers between deliveries. startDrive
 * asserts that the SDK reached Driving, so each ending is tested from a known state. Because the
 * drives run in order, the history grows to three entries and index 0 ends up holding the third
 * drive.
 */
package com.evtenex.driver360;

import static com.evtenex.driver360.DriveTestSupport.passTime;
import static com.evtenex.driver360.DriveTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;

import com.evtenex.driver360.adt.AdtTriggerType;
import com.google.android.gms.location.DetectedActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AwsStandIn;
import standin.PlayServicesDeliveries;
import standin.PlayServicesShadow;

/**
 * Three drives started by motion, ended by walking (at the confidence threshold, 50), by the
 * driving timer (5 min with no "in vehicle" reading) and by location turning off; each end is
 * reported and the drive history holds each drive's start and end reasons, newest first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesShadow.class)
public class DriveEndTest {

    @Test
    public void walkingTimerAndLocationModeEndDrivesAndHistoryRecordsThem() throws Exception {
        // AwsStandIn is started before tracking and stopped in the finally block, so it shuts down
        // even when an assertion fails.
        AwsStandIn aws = AwsStandIn.start();
        try {
            // A copy-on-write list lets the listener append while the assertions read the list,
            // without concurrent-modification errors.
            List<String> events = new CopyOnWriteArrayList<>();
            Driver360Sdk sdk = DriveTestSupport.startTracking(events);

            startDrive(sdk);
            // Walking at 49 is one below the threshold of 50, so the drive must stay on. The next
            // reading at exactly 50 ends it, which shows the comparison includes the threshold.
            PlayServicesDeliveries.deliverActivity(DetectedActivity.WALKING, 49);
            settle();
            assertEquals(D360DriveState.D360StateDriving, sdk.currentDriveState());
            PlayServicesDeliveries.deliverActivity(DetectedActivity.WALKING, 50);
            settle();
            assertEquals(D360DriveState.D360StateMonitoringForDriveStart, sdk.currentDriveState());
            assertEquals(Arrays.asList("start", "stop"), events);
            // After one drive the history has a single entry that carries both the motion start
            // reason and the motion stop reason.
            JSONArray history = sdk.driveHistoryJSON();
            assertEquals(1, history.length());
            assertEquals(AdtTriggerType.START_MOTION.getName(), history.getJSONObject(0).getString("START_REASON"));
            assertEquals(AdtTriggerType.STOP_MOTION.getName(), history.getJSONObject(0).getString("END_REASON"));

            startDrive(sdk);
            // At 4 minutes a fresh "in vehicle" reading restarts the 5-minute window. At 8 minutes
            // in total only 4 have passed since that reading, so the drive is still on. One more
            // minute makes 5 without a reading and ends it.
            passTime(Duration.ofMinutes(4));
            PlayServicesDeliveries.deliverActivity(DetectedActivity.IN_VEHICLE, 100);
            settle();
            passTime(Duration.ofMinutes(4));
            assertEquals(D360DriveState.D360StateDriving, sdk.currentDriveState());
            passTime(Duration.ofMinutes(1));
            assertEquals(D360DriveState.D360StateMonitoringForDriveStart, sdk.currentDriveState());

            startDrive(sdk);
            // Location is switched on first so the mode change has a starting state. The drive
            // survives switching on, and only switching off ends it.
            setLocationEnabled(true);
            settle();
            assertEquals(D360DriveState.D360StateDriving, sdk.currentDriveState());
            setLocationEnabled(false);
            settle();
            assertEquals(D360DriveState.D360StateMonitoringForDriveStart, sdk.currentDriveState());

            // Each of the three drives reports exactly one start and one stop, in order.
            assertEquals(Arrays.asList("start", "stop", "start", "stop", "start", "stop"), events);
            history = sdk.driveHistoryJSON();
            assertEquals(3, history.length());
            // Newest first: the third drive (location mode) is at 0, the timer drive at 1 and the
            // walking drive at 2.
            assertEquals(AdtTriggerType.STOP_LOCATION_MODE.getName(), history.getJSONObject(0).getString("END_REASON"));
            assertEquals(AdtTriggerType.STOP_LOCATION_TIMER.getName(), history.getJSONObject(1).getString("END_REASON"));
            assertEquals(AdtTriggerType.STOP_MOTION.getName(), history.getJSONObject(2).getString("END_REASON"));
        } finally {
            aws.stop();
        }
    }

    private static void startDrive(Driver360Sdk sdk) {
        // A confidence of 100 is well above the threshold, so the drive starts regardless of which
        // ending comes next.
        PlayServicesDeliveries.deliverActivity(DetectedActivity.IN_VEHICLE, 100);
        settle();
        assertEquals(D360DriveState.D360StateDriving, sdk.currentDriveState());
    }

    /**
     * The user switching location on (mode high accuracy) or off; Android then sends MODE_CHANGED_ACTION.
     */
    private static void setLocationEnabled(boolean enabled) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLocationEnabled(enabled);
    }
}
