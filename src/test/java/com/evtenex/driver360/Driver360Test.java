/*
 * Initializes the SDK, starts tracking for a user, then logs out. The state goes from monitoring
 * to inactive and the stored user id is cleared.
 */
package com.evtenex.driver360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Driver360Test {

    @Test
    public void trackingMonitorsUntilLogOut() {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.evtenex.driver360.androidx-startup");
        Context context = RuntimeEnvironment.getApplication();
        Driver360Sdk sdk = Driver360.getSdk(context);
        sdk.initializeWithConfiguration(new D360Configuration("pool", "trips", "crashes"));
        // Tracking starts right after initialization, so the state is monitoring with no settling
        // needed.
        sdk.startTrackingWithUserId("u1");
        assertEquals(D360DriveState.D360StateMonitoringForDriveStart, sdk.currentDriveState());
        assertEquals("u1", sdk.getUserId());
        // Logging out stops tracking and clears the user id in the same call.
        sdk.logOut();
        assertEquals(D360DriveState.D360StateInactive, sdk.currentDriveState());
        assertNull(sdk.getUserId());
    }
}
