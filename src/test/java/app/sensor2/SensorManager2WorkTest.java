/*
 * Checks that subscribing to LOCATION without the location permission granted schedules unique
 * work named D360SENSOR_WORK_REQUEST, which reaches RUNNING. It also checks that unsubscribing
 * moves that work to CANCELLED. The state is read from WorkManager, not from SensorManager2.
 */
package app.sensor2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.startup.InitializationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.evtenex.driver360.D360SensorListener;
import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.Driver360;
import com.evtenex.driver360.domain.config.D360LocationConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * LocationBackgroundWorker runs on WorkManager's own threads; the state is polled for up to 10 s.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorManager2WorkTest {

    /**
     * Polls up to 200 times with 50 ms sleeps, about 10 s, idling the main looper on each pass. It
     * takes the state of the last WorkInfo under the unique name, or null when none exists yet. It
     * returns whatever state it last saw, so on timeout the caller's assertEquals reports the
     * actual state.
     */
    private static WorkInfo.State awaitState(Context context, WorkInfo.State wanted) throws Exception {
        WorkInfo.State state = null;
        for (int i = 0; i < 200 && state != wanted; i++) {
            ShadowLooper.idleMainLooper();
            List<WorkInfo> infos = WorkManager.getInstance(context)
                    .getWorkInfosForUniqueWork("D360SENSOR_WORK_REQUEST").get();
            state = infos.isEmpty() ? null : infos.get(infos.size() - 1).getState();
            Thread.sleep(50);
        }
        return state;
    }

    @Test
    public void locationWithoutPermissionRunsWorkerUntilUnsubscribe() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A phone names the default process after the package; WorkManager runs work only there.
        context.getApplicationInfo().processName = context.getPackageName();
        // The startup initializers run only after the process name has been set on the line above.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.evtenex.driver360.androidx-startup");
        // Called only for its side effects; the returned SDK object is not used.
        Driver360.getSdk(context);
        // The location feature is present, so the LOCATION subscription is not refused as
        // unavailable, and the test reaches the worker.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
        SensorManager2 sensorService = new SensorManager2(context);
        D360SensorListener listener = (type, data) -> { };

        sensorService.subscribe(D360SensorType.LOCATION, listener, new D360LocationConfig());
        assertEquals(WorkInfo.State.RUNNING, awaitState(context, WorkInfo.State.RUNNING));

        sensorService.unsubscribe(D360SensorType.LOCATION, listener);
        assertEquals(WorkInfo.State.CANCELLED, awaitState(context, WorkInfo.State.CANCELLED));
    }
}
