/*
 * Checks DrivingTimerStrategy's inactivity timeout on Robolectric's main-looper clock. With a
 * 60000 ms timeout, only a location with speed of at least 5 or a motion sample of code 0 with
 * confidence of at least 50 pushes the deadline back. When the deadline passes, one
 * STOP_LOCATION_TIMER trigger is broadcast locally, and reset cancels a pending deadline.
 */
package app.trigger2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evtenex.driver360.adt.AdtTriggerType;
import com.evtenex.driver360.domain.data.D360LocationData;
import com.evtenex.driver360.domain.data.D360MotionData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.trigger.TriggerReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrivingTimerStrategyTest {

    private static D360LocationData location(float speed) {
        return new D360LocationData(0, 0, 0, 0, 0, 5, speed, 0);
    }

    private static void pass(long seconds) {
        // Advances the main-looper clock and runs the tasks due in that span, so timer callbacks
        // fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void timerFiresStopAfterTimeoutUnlessPushedBack() {
        Context context = RuntimeEnvironment.getApplication();
        List<AdtTriggerType> triggers = new ArrayList<>();
        // Collects every AdtTriggerType broadcast locally under ACTION_TRIGGER_UPDATE into the
        // list.
        LocalBroadcastManager.getInstance(context).registerReceiver(new TriggerReceiver(triggers::add),
                new IntentFilter("ACTION_TRIGGER_UPDATE"));

        // 60000 ms timeout, threshold speed 5 and threshold confidence 50; the calls below show
        // that 5 and 50 still count while 4.9 and 49 do not.
        DrivingTimerStrategy timer = new DrivingTimerStrategy(context, 60000, 5f, 50);
        pass(50);
        timer.evaluate(location(5f));
        pass(50);
        timer.evaluate(new D360MotionData(0, 0, 50));
        pass(50);
        // Too slow, not in a vehicle, or not confident enough: none of these push the timer back.
        timer.evaluate(location(4.9f));
        timer.evaluate(new D360MotionData(0, 7, 100));
        timer.evaluate(new D360MotionData(0, 0, 49));
        timer.evaluateSensorData(null);
        assertEquals(Collections.emptyList(), triggers);
        // The timer started at 0 s and was pushed back at 50 s and 100 s, so its deadline is 160
        // s. At 150 s nothing has fired; these 10 s reach 160 s and the trigger fires.
        pass(10);
        assertEquals(Collections.singletonList(AdtTriggerType.STOP_LOCATION_TIMER), triggers);
        // After firing, the timer does not repeat: 120 s more adds nothing.
        pass(120);
        assertEquals(1, triggers.size());

        // reset cancels a pending timeout.
        timer.evaluate(location(10f));
        // The location at 160 s set a deadline of 220 s; reset cancels it, so 120 s later there is
        // still only one trigger.
        timer.reset();
        pass(120);
        assertEquals(1, triggers.size());
    }
}
