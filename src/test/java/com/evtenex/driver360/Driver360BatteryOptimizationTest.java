/*
 * Checks that the battery-optimization callback runs when the app comes to the foreground while it
 * is not exempt from optimizations. It also checks that the callback stays silent on a later
 * return to the foreground after an exemption. The library's startup initializers run before the
 * SDK is fetched, and the callback is set before any activity exists.
 */
package com.evtenex.driver360;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class Driver360BatteryOptimizationTest {

    @Test
    public void foregroundCallsBackOnlyWhileOptimized() {
        // Runs the library's androidx.startup initializers as an app launch would, before the SDK
        // is fetched.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.evtenex.driver360.androidx-startup");
        Context context = RuntimeEnvironment.getApplication();
        Driver360Sdk sdk = Driver360.getSdk(context);
        AtomicInteger calls = new AtomicInteger();
        sdk.setIgnoringBatteryOptimizationsCallback(calls::incrementAndGet);

        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // The app is not exempt by default, so the first foreground entry calls back once.
        assertEquals(1, calls.get());

        // ProcessLifecycleOwner reports the pause after a delay.
        activity.pause();
        // Idling one second lets the delayed pause land, so the app counts as backgrounded before
        // the exemption is granted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(context.getPackageName(), true);
        // Returning to the foreground after the exemption leaves the count at 1.
        activity.resume();
        assertEquals(1, calls.get());
    }
}
