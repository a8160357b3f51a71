package com.evtenex.driver360;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/**
 * Starts the SDK the way an app does, with fine location granted, and records the driving events
 * it reports ("start", "stop").
 */
final class DriveTestSupport {

    private DriveTestSupport() {
    }

    static Driver360Sdk startTracking(List<String> events) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Runs the startup initializers as an app launch would; the authority must match the SDK's
        // provider.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.evtenex.driver360.androidx-startup");
        Driver360Sdk sdk = Driver360.getSdk(app);
        sdk.initializeWithConfiguration(new D360Configuration("us-east-2:pool", "trips", "crashes"));
        sdk.startTrackingWithUserId("driver-1");
        // Added after tracking starts; settle then runs the queued start-up work before the test
        // delivers readings.
        sdk.addDrivingListener(new D360DrivingEventListener() {
            @Override
            public void onDrivingStart() {
                events.add("start");
            }

            @Override
            public void onDrivingStop() {
                events.add("stop");
            }

            @Override
            public void onRideUploaded(String filePath) {
            }
        });
        settle();
        return sdk;
    }

    /**
     * Broadcast sensors handle their intents on their own handler threads, which post triggers back
     * to the main looper: runs every live looper's due tasks, a few rounds over. A sensor's thread
     * quit meanwhile (its sensor stopped) has nothing left to run.
     */
    static void settle() {
        // Several rounds, because a task on one looper may post to another looper already passed
        // in this round.
        for (int i = 0; i < 4; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                try {
                    // A dead thread's looper cannot be idled.
                    if (looper.getThread().isAlive()) {
                        shadowOf(looper).idle();
                    }
                } catch (IllegalStateException e) {
                    // Idling a quitting looper throws; only that case is ignored.
                    if (!(boolean) ReflectionHelpers.getField(looper.getQueue(), "mQuitting")) {
                        throw e;
                    }
                }
            }
        }
    }

    /**
     * Lets the given time pass on the main looper (timers run), then settles.
     */
    static void passTime(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        // Work that the timers posted to handler threads runs here.
        settle();
    }
}
