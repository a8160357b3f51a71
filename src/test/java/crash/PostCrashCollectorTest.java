/*
 * Builds a PostCrashCollector with empty maps and records each callback in order. Idling the main
 * looper by 6 s lets the 5 s sensor timer fire on its own thread, and the latch waits for that
 * callback. cancelCollection is then expected to add the location and finished callbacks, so that
 * the sensor callback appears exactly once and the three calls come in that order.
 */
package crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostCrashCollectorTest {

    @Test
    public void cancelAfterSensorTimerReportsSensorDataOnce() throws Exception {
        // A concurrent list because the sensor callback runs on the timer's thread.
        List<String> calls = new CopyOnWriteArrayList<>();
        CountDownLatch sensorTimerFired = new CountDownLatch(1);
        PostCrashCollector collector = new PostCrashCollector("crash", 0L, new HashMap(), new HashMap(),
                new PostCrashCallback() {
                    @Override
                    public void onSensorDataReady(Map collectedData) {
                        calls.add("sensor");
                        sensorTimerFired.countDown();
                    }

                    @Override
                    public void onLocationDataReady(Map collectedData) {
                        calls.add("location");
                    }

                    @Override
                    public void onCollectionFinished(PostCrashCollector finished) {
                        calls.add("finished");
                    }
                });

        // The 5 s sensor timer fires on its own thread; the drive then ends within the 30 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Waits up to 10 s of real time for the timer's thread to run the callback.
        assertTrue(sensorTimerFired.await(10, TimeUnit.SECONDS));
        collector.cancelCollection();
        // "sensor" appears only once: cancelling after the timer fired does not report sensor data
        // again.
        assertEquals(Arrays.asList("sensor", "location", "finished"), calls);
    }
}
