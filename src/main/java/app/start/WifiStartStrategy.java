package app.start;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evtenex.driver360.adt.AdtTriggerType;
import com.evtenex.driver360.adt.config.SessionConfig;
import com.evtenex.driver360.adt.detection.start.model.WifiActivity;
import com.evtenex.driver360.adt.detection.start.model.WifiInfo;
import com.evtenex.driver360.domain.data.D360WifiData;

import app.tracking.TrackingService;
import logging.Logger;

/**
 * Broadcasts START_WIFI when a Wi-Fi disconnection lasts: each disconnection (re)starts a
 * countdown of wifiDisconnectStartSessionDelay; when it runs out, the stored recent Wi-Fi activity
 * (which D360Wifi saves before posting) is read, and the trigger fires unless a connection was
 * stored after the disconnection and within wifiReconnectTimeThreshold of it.
 */
public class WifiStartStrategy extends StartStrategy implements Runnable {

    private final TrackingService dataManager;
    private final long disconnectDelay;
    private final long reconnectThreshold;
    /**
     * The handler runs on the main looper, so the countdown and run() always execute on the main
     * thread, whichever thread delivers the Wi-Fi data.
     */
    private final Handler timerHandler = new Handler(Looper.getMainLooper());

    public WifiStartStrategy(Context context, SessionConfig sessionConfig, TrackingService dataManager) {
        super(context);
        this.dataManager = dataManager;
        this.disconnectDelay = sessionConfig.getWifiDisconnectStartSessionDelay();
        this.reconnectThreshold = sessionConfig.getWifiReconnectTimeThreshold();
    }

    /**
     * Connected data does not cancel a pending countdown. run() decides later from the stored
     * activity.
     */
    @Override
    public void handleWifiData(D360WifiData wD) {
        if (wD == null) {
            Logger.warn("Unable to evaluate wifi for start strategy. data is null");
        } else if (!wD.isConnected()) {
            // Only one countdown is kept, measured from the latest disconnection.
            timerHandler.removeCallbacks(this);
            timerHandler.postDelayed(this, disconnectDelay);
        }
    }

    @Override
    public void run() {
        // The activity is read when the countdown ends, not when the disconnection arrived, so a
        // reconnection stored in the meantime is seen.
        WifiActivity activity = dataManager.getRecentWifiActivity();
        WifiInfo disconnection = activity.getDisconnection();
        WifiInfo connection = activity.getConnection();

        if (disconnection == null) {
            Logger.warn("No stored wifi disconnection to evaluate");
            return;
        }

        // -1 stands for no stored connection; a connection older than the disconnection gives a
        // negative value too. Either way the trigger fires. Example with a threshold of 5000:
        // disconnection at 1000 and connection at 4000 give 3000, so no trigger; connection at 500
        // gives -500, so it fires.
        long reconnectTime = connection == null ? -1 : connection.getTimestamp() - disconnection.getTimestamp();
        if (reconnectTime >= 0 && reconnectTime <= reconnectThreshold) {
            Logger.debug("Wifi reconnected to %s after %d ms; not starting a drive", connection.getSsid(), reconnectTime);
        } else {
            // This logs the configured delay, not the measured time spent disconnected.
            Logger.debug("Wifi %s disconnected for %d ms", disconnection.getSsid(), disconnectDelay);
            broadcastTrigger(AdtTriggerType.START_WIFI);
        }
    }
}
