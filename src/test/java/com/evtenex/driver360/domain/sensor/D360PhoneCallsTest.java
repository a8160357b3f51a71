package com.evtenex.driver360.domain.sensor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.evtenex.driver360.domain.config.D360PhoneCallsConfig;
import com.evtenex.driver360.domain.data.D360PhoneCallsData;
import com.evtenex.driver360.domain.data.D360PhoneCallsData.State;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class D360PhoneCallsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Events arrive on the sensor's own thread while the test reads the list, hence
     * CopyOnWriteArrayList.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();

    /** Sends the phone-state broadcasts as the system would and collects the events they give. */
    private List<Object> deliver(String... states) {
        for (String state : states) {
            // Null stands for the new-outgoing-call broadcast, which then carries a null state
            // extra.
            Intent intent = new Intent(state == null ? Intent.ACTION_NEW_OUTGOING_CALL
                    : TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            intent.putExtra(TelephonyManager.EXTRA_STATE, state);
            context.sendBroadcast(intent);
            // Main looper runs the receiver, the sensor's own thread then handles the intent.
            ShadowLooper.idleMainLooper();
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // Idles every looper, the main looper and the sensor's handler thread among them.
                shadowOf(looper).idle();
            }
        }
        // Returns a copy and clears the list, so each call reports only its own events.
        List<Object> out = new ArrayList<>(events);
        events.clear();
        return out;
    }

    @Test
    public void phoneStateBroadcastsBecomeCallEvents() throws Exception {
        String idle = TelephonyManager.EXTRA_STATE_IDLE;
        String ringing = TelephonyManager.EXTRA_STATE_RINGING;
        String offhook = TelephonyManager.EXTRA_STATE_OFFHOOK;
        D360PhoneCalls sensor = new D360PhoneCalls(context, new D360PhoneCallsConfig());
        // Keeps only the call state of each event.
        sensor.subscribe((type, data) -> events.add(((D360PhoneCallsData) data).getState()));
        sensor.startStreaming();

        // Ringing, offhook, then idle give a call received, answered and ended.
        assertEquals(Arrays.asList(State.INCOMING_CALL_RECEIVED, State.INCOMING_CALL_ANSWERED,
                State.INCOMING_CALL_ENDED), deliver(ringing, offhook, idle));
        // Ringing followed by idle with no offhook in between counts as a missed call.
        assertEquals(Arrays.asList(State.INCOMING_CALL_RECEIVED, State.MISSED_CALL), deliver(ringing, idle));
        // Outgoing: the new-outgoing-call broadcast itself is ignored; a duplicate idle gives nothing.
        assertEquals(Arrays.asList(State.OUTGOING_CALL_STARTED, State.OUTGOING_CALL_ENDED),
                deliver(null, offhook, idle, idle));
        // A second call ringing during a call is ignored, and so is its repeat of offhook.
        assertEquals(Arrays.asList(State.INCOMING_CALL_RECEIVED, State.INCOMING_CALL_ANSWERED,
                State.INCOMING_CALL_ENDED), deliver(ringing, offhook, ringing, offhook, idle));

        // Stopping unregisters the phone-state receiver.
        sensor.stopStreaming();
        // A second stop has no receiver left to unregister.
        sensor.stopStreaming();
    }
}
