/*
 * Covers the public entry points. The first test checks the null-context refusal and the version
 * string. The second checks that the SDK is a single instance per context, that the user id is
 * stored, that each incomplete configuration is refused, and that only the first complete
 * configuration takes effect.
 */
package com.evtenex.driver360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.InvalidParameterException;

/**
 * Only the second test builds the SDK, so the two do not depend on their order.
 */
@RunWith(RobolectricTestRunner.class)
public class Driver360SurfaceTest {

    /**
     * Builds a configuration whose debug flag is set apart from the three required strings.
     */
    private static D360Configuration config(String pool, String trips, String crashes, boolean debug) {
        D360Configuration config = new D360Configuration(pool, trips, crashes);
        config.setDebugMode(debug);
        return config;
    }

    @Test
    public void getSdkRefusesNullContext() {
        // Needs no SDK instance, so it runs the same before or after the other test.
        assertThrows(InvalidParameterException.class, () -> Driver360.getSdk(null));
        assertEquals("0.4.0.0", Driver360.getSdkVersion());
    }

    @Test
    public void initializeRefusesIncompleteConfigurationThenStartsStoredUser() {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.evtenex.driver360.androidx-startup");
        Context context = RuntimeEnvironment.getApplication();
        Driver360Sdk sdk = Driver360.getSdk(context);
        // Repeated calls with the same context return the same instance.
        assertSame(sdk, Driver360.getSdk(context));
        // A user id set before initialization is kept. The valid initialization below then starts
        // monitoring for it without startTracking being called.
        sdk.setUserId("u1");
        assertEquals("u1", sdk.getUserId());

        // Each refusal leaves the SDK uninitialized: no tracking for the stored user, debug mode unset.
        sdk.initializeWithConfiguration(null);
        // An empty pool, a null trips value and an empty crashes value are each refused, so null
        // and empty both count as missing.
        sdk.initializeWithConfiguration(config("", "trips", "crashes", true));
        sdk.initializeWithConfiguration(config("pool", null, "crashes", true));
        sdk.initializeWithConfiguration(config("pool", "trips", "", true));
        assertEquals(D360DriveState.D360StateInactive, sdk.currentDriveState());
        assertFalse(sdk.isDebugMode());

        sdk.initializeWithConfiguration(config("pool", "trips", "crashes", true));
        assertEquals(D360DriveState.D360StateMonitoringForDriveStart, sdk.currentDriveState());
        assertTrue(sdk.isDebugMode());

        // A second configuration is ignored.
        sdk.initializeWithConfiguration(config("pool", "trips", "crashes", false));
        assertTrue(sdk.isDebugMode());
    }
}
