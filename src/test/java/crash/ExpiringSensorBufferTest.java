package crash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.evtenex.driver360.domain.data.D360AbstractSensorData;
import com.evtenex.driver360.domain.data.D360BatteryData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpiringSensorBufferTest {

    /** Adds samples at the given millis and answers the timestamps left once the thread is idle. */
    private static List<Long> add(ExpiringSensorBuffer buffer, long... times) {
        for (long time : times) {
            buffer.addData(new D360BatteryData(time, 50, false));
        }
        // Samples are handled on the buffer's own handler thread, so its looper must run before
        // the contents are read.
        shadowOf(buffer.handler.getLooper()).idle();
        List<Long> left = new ArrayList<>();
        // Copied first so the iteration does not walk the live buffer.
        for (Object data : new ArrayList<>(buffer.buffer)) {
            left.add(((D360AbstractSensorData) data).getTimestamp());
        }
        return left;
    }

    @Test
    public void oldestSampleDropsOncePerAddWhenSpanReachesMaxAge() {
        // The max age is 2 s: samples at 0 and 1999 ms span 1999 ms and stay, and adding 2000
        // makes the span 2000 ms, which drops 0.
        ExpiringSensorBuffer buffer = new ExpiringSensorBuffer(2L);
        // 1999 ms is still under 2 s.
        assertEquals(Arrays.asList(0L, 1999L), add(buffer, 0, 1999));
        assertEquals(Arrays.asList(1999L, 2000L), add(buffer, 2000));
        // A long gap drops only one sample per add.
        assertEquals(Arrays.asList(2000L, 10000L), add(buffer, 10000));
        assertEquals(Arrays.asList(10000L, 11000L), add(buffer, 11000));

        // Disabled (a crash snapshot): nothing more expires, and the copy shares the samples.
        buffer.disable();
        ExpiringSensorBuffer snapshot = new ExpiringSensorBuffer(buffer);
        // The span is now 10 s, yet nothing drops once disabled.
        assertEquals(Arrays.asList(10000L, 11000L, 20000L), add(buffer, 20000));
        assertEquals(Arrays.asList(10000L, 11000L, 20000L, 30000L), add(snapshot, 30000));
    }
}
