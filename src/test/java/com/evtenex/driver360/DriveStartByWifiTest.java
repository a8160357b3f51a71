/*
 * Connects a Wi-Fi network named Home and sends network-state broadcasts to the tracking SDK.
 * passTime advances the main looper's clock so the start delay can elapse. A 10 s drop followed by
 * a reconnect must not start a drive. A lasting drop is then timed to the second around the 30 s
 * delay.
 */
package com.evtenex.driver360;

import static com.evtenex.driver360.DriveTestSupport.passTime;
import static com.evtenex.driver360.DriveTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AwsStandIn;
import standin.PlayServicesShadow;

/**
 * A Wi-Fi disconnection starts a drive once it has lasted the session's start delay (30 s), unless
 * Wi-Fi came back within the reconnect threshold (30 s).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesShadow.class)
public class DriveStartByWifiTest {

    @Test
    public void lastingWifiLossStartsDrive() throws Exception {
        AwsStandIn aws = AwsStandIn.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            WifiInfo home = ShadowWifiInfo.newInstance();
            // The SSID carries its quotes, in the form WifiInfo reports it.
            shadowOf(home).setSSID("\"Home\"");
            shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(home);
            // Sticky, as Android sends it: every new receiver gets it once, and D360Wifi drops that reading.
            app.sendStickyBroadcast(networkStateChanged(NetworkInfo.DetailedState.CONNECTED));
            List<String> events = new CopyOnWriteArrayList<>();
            Driver360Sdk sdk = DriveTestSupport.startTracking(events);

            // The 10 s drop is cut short by the reconnect. The 25 s that follow bring the total to
            // 35 s after the drop, past the delay, so the pending start was cancelled rather than
            // only postponed.
            app.sendBroadcast(networkStateChanged(NetworkInfo.DetailedState.DISCONNECTED));
            settle();
            passTime(Duration.ofSeconds(10));
            app.sendBroadcast(networkStateChanged(NetworkInfo.DetailedState.CONNECTED));
            settle();
            passTime(Duration.ofSeconds(25));
            assertEquals(D360DriveState.D360StateMonitoringForDriveStart, sdk.currentDriveState());
            assertEquals(Collections.emptyList(), events);

            app.sendBroadcast(networkStateChanged(NetworkInfo.DetailedState.DISCONNECTED));
            settle();
            // At 29 s after the second drop the SDK is still monitoring. At 30 s it is driving, so
            // reaching the delay exactly is enough.
            passTime(Duration.ofSeconds(29));
            assertEquals(D360DriveState.D360StateMonitoringForDriveStart, sdk.currentDriveState());
            passTime(Duration.ofSeconds(1));
            assertEquals(D360DriveState.D360StateDriving, sdk.currentDriveState());
            assertEquals(Collections.singletonList("start"), events);
        } finally {
            aws.stop();
        }
    }

    /**
     * The broadcast Android sends on a Wi-Fi state change, with the NetworkInfo it carries.
     */
    private static Intent networkStateChanged(NetworkInfo.DetailedState detailed) {
        // The coarse state follows the detailed one: CONNECTED stays CONNECTED and anything else
        // becomes DISCONNECTED.
        NetworkInfo.State state = detailed == NetworkInfo.DetailedState.CONNECTED
                ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        // The arguments are type Wi-Fi, subtype 0 and available.
        NetworkInfo info = ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state);
        // Android names the type; the shadow leaves it null.
        ReflectionHelpers.setField(info, "mTypeName", "WIFI");
        return new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info);
    }
}
