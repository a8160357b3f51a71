/*
 * Sends trigger broadcasts through a TriggerReceiver into an AdtStateMachine that starts inactive,
 * and checks after each one whether a drive is in progress. It also checks the start and end
 * reasons saved in the "com.evtenex.nccsdk" preferences and the session broadcasts the machine
 * sends. The steps depend on each other: each trigger acts on the state the earlier ones left.
 */
package com.evtenex.driver360.adt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.startup.InitializationProvider;

import com.evtenex.driver360.Driver360;
import com.evtenex.driver360.internal.data.preferences.D360SharedPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adt.state.AdtInactiveState;
import app.trigger.TriggerReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdtStateMachineTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One LocalBroadcastManager instance both sends the triggers and receives the session
     * broadcasts.
     */
    private final LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);

    private void trigger(AdtTriggerType type) {
        // LocalBroadcastManager.sendBroadcast delivers through the main looper, so the idle that
        // follows is what applies the trigger before the next assertion.
        broadcasts.sendBroadcast(new Intent(AdtStateMachine.ACTION_TRIGGER_UPDATE)
                .putExtra(AdtStateMachine.TRIGGER_TYPE, type));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void triggersMoveInactiveMonitoringDriving() {
        // The startup provider and the SDK are set up before the machine is built.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.evtenex.driver360.androidx-startup");
        Driver360.getSdk(context);
        D360SharedPrefs prefs = new D360SharedPrefs(context.getSharedPreferences("com.evtenex.nccsdk", Context.MODE_PRIVATE));
        List<String> sessions = new ArrayList<>();
        IntentFilter filter = new IntentFilter("com.evtenex.driver360.ACTION_SESSION_START");
        filter.addAction("com.evtenex.driver360.ACTION_SESSION_END");
        broadcasts.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Strips the common prefix, leaving "SESSION_START" or "SESSION_END".
                sessions.add(intent.getAction().replace("com.evtenex.driver360.ACTION_", ""));
            }
        }, filter);
        AdtStateMachine machine = new AdtStateMachine(new AdtInactiveState(context));
        // The receiver is registered for the trigger action only; session broadcasts reach only
        // the collecting receiver above.
        broadcasts.registerReceiver(new TriggerReceiver(machine), new IntentFilter(AdtStateMachine.ACTION_TRIGGER_UPDATE));

        // Inactive: a drive start is ignored.
        trigger(AdtTriggerType.START_MOTION);
        assertFalse(machine.isDriveInProgress());

        // Monitoring: a stop only records its reason.
        trigger(AdtTriggerType.START_MONITORING);
        trigger(AdtTriggerType.STOP_MOTION);
        assertFalse(machine.isDriveInProgress());
        // Although no drive started, the stop's reason is still saved as "StopMotion".
        assertEquals("StopMotion", prefs.getDriveEndReason());

        // In the monitoring state, a Wi-Fi start begins a drive and saves "StartWifi" as its
        // reason.
        trigger(AdtTriggerType.START_WIFI);
        assertTrue(machine.isDriveInProgress());
        assertEquals("StartWifi", prefs.getDriveStartReason());
        // Driving: further starts change nothing.
        trigger(AdtTriggerType.START_GEOFENCE);
        trigger(AdtTriggerType.START_MONITORING);
        assertTrue(machine.isDriveInProgress());
        // The first start reason is kept; neither the geofence start nor the monitoring start
        // replaced it.
        assertEquals("StartWifi", prefs.getDriveStartReason());

        trigger(AdtTriggerType.STOP_LOCATION_TIMER);
        assertFalse(machine.isDriveInProgress());
        assertEquals("StopLocationTimer", prefs.getDriveEndReason());
        // The drive gave exactly one session start and one session end, in that order.
        assertEquals(Arrays.asList("SESSION_START", "SESSION_END"), sessions);

        // Monitoring stopped: back to inactive, where starts are ignored again.
        machine.stopMonitoring();
        trigger(AdtTriggerType.START_SERVER);
        assertFalse(machine.isDriveInProgress());
        // The count stays at 2: the ignored start sent no session broadcast.
        assertEquals(2, sessions.size());
    }
}
