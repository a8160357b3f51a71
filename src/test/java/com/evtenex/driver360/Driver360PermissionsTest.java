/*
 * Grants some permissions, asks the SDK to show each of its two permission dialogs on an activity,
 * and reads what that activity last requested. Once every permission is granted, a fresh activity
 * must see no request at all.
 */
package com.evtenex.driver360;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Driver360PermissionsTest {

    @Test
    public void dialogsAskOnlyForMissingPermissions() {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.evtenex.driver360.androidx-startup");
        Application application = RuntimeEnvironment.getApplication();
        Driver360Sdk sdk = Driver360.getSdk(application);
        // Because fine location and audio are already granted, neither appears in the requested
        // sets below.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);

        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.showMultiplePermissionsDialogIfNeeded(first);
        // The combined dialog asks for coarse location and then activity recognition, leaving
        // background location to its own dialog.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION},
                shadowOf(first).getLastRequestedPermission().requestedPermissions);
        // The background dialog requests its one permission alone, replacing the previous last
        // request.
        sdk.showBackgndLocationPermissionsDialogIfNeeded(first);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                shadowOf(first).getLastRequestedPermission().requestedPermissions);

        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // A new activity is used so that a request left on the first one cannot affect the null
        // check.
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.showMultiplePermissionsDialogIfNeeded(second);
        sdk.showBackgndLocationPermissionsDialogIfNeeded(second);
        assertNull(shadowOf(second).getLastRequestedPermission());
    }
}
