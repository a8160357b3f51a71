/*
 * Delivers activity readings to a tracking SDK through PlayServicesDeliveries. It checks that
 * neither a below-threshold "in vehicle" reading nor another activity changes the state or reports
 * an event, and that one at the threshold does.
 */
package com.evtenex.driver360;

import static com.evtenex.driver360.DriveTestSupport.settle;
import static org.junit.Assert.assertEquals;

import com.google.android.gms.location.DetectedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AwsStandIn;
import standin.PlayServicesDeliveries;
import standin.PlayServicesShadow;

/**
 * Activity recognition starts a drive only for "in vehicle" at or above the session's confidence
 * threshold (50).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesShadow.class)
public class DriveStartByMotionTest {

    @Test
    public void inVehicleAtThresholdStartsDrive() throws Exception {
        // AwsStandIn is stopped in the finally block even when an assertion fails.
        AwsStandIn aws = AwsStandIn.start();
        try {
            List<String> events = new CopyOnWriteArrayList<>();
            Driver360Sdk sdk = DriveTestSupport.startTracking(events);

            // 49 is one below the threshold. Walking at 100 shows that full confidence in another
            // activity does not start a drive either.
            PlayServicesDeliveries.deliverActivity(DetectedActivity.IN_VEHICLE, 49);
            settle();
            PlayServicesDeliveries.deliverActivity(DetectedActivity.WALKING, 100);
            settle();
            assertEquals(D360DriveState.D360StateMonitoringForDriveStart, sdk.currentDriveState());
            assertEquals(Collections.emptyList(), events);

            // Exactly 50 starts the drive, and the listener hears one start.
            PlayServicesDeliveries.deliverActivity(DetectedActivity.IN_VEHICLE, 50);
            settle();
            assertEquals(D360DriveState.D360StateDriving, sdk.currentDriveState());
            assertEquals(Collections.singletonList("start"), events);
        } finally {
            aws.stop();
        }
    }
}
