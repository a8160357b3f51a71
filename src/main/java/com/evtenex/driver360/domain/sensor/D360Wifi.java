/*
 * Turns system Wi-Fi network-state broadcasts into Wi-Fi connect and disconnect records.
 * onDataReceived skips the first broadcast. It then reads the stored WifiActivity from
 * TrackingService, overwrites its connection or disconnection entry with the current SSID and
 * time, and saves it back. Last, it builds a D360WifiData that is posted only when it differs from
 * the last one posted.
 */
package com.evtenex.driver360.domain.sensor;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.Driver360;
import com.evtenex.driver360.adt.detection.start.model.WifiActivity;
import com.evtenex.driver360.adt.detection.start.model.WifiInfo;
import com.evtenex.driver360.domain.config.D360Config;
import com.evtenex.driver360.domain.data.D360WifiData;

import javax.inject.Inject;

import logging.Logger;

import app.tracking.TrackingService;

import app.util.StringUtils;

public class D360Wifi extends D360AbstractBroadcastReceiverSensor {

    @Inject
    TrackingService dataManager;

    /**
     * This is set by the first broadcast that has a non-null NetworkInfo, and that broadcast is
     * otherwise ignored; the flag is per instance, so each new sensor drops its own first reading.
     */
    private boolean hasFirstReadingBeenReceived = false;
    /**
     * This is the last record passed to postData(D360WifiData); it is null until then, so the
     * first event that reaches postData is always posted.
     */
    private D360WifiData lastWifiData;
    /**
     * This is fetched again from TrackingService on each handled broadcast, then edited in place
     * by the setters before it is saved.
     */
    private WifiActivity recentWifiActivity;

    public D360Wifi(Context context, D360Config config) {
        super(context, D360Wifi.class.getSimpleName(), D360SensorType.WIFI, config);
        Driver360.getComponent().inject(this);
    }

    @Override
    boolean isLocalReceiver() {
        return false;
    }

    @Override
    String[] getActions() {
        return new String[]{
                WifiManager.NETWORK_STATE_CHANGED_ACTION,
        };
    }

    @Override
    public void onDataReceived(Context context, Intent intent) {
        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        // The null check runs before the first-reading flag, so a broadcast without NetworkInfo
        // does not use up the skipped reading.
        if (networkInfo == null) {
            Logger.warning("Network info extra is null");
            return;
        }

        // Throw away first WiFi connection reading
        if (!hasFirstReadingBeenReceived) {
            hasFirstReadingBeenReceived = true;
            return;
        }

        // This must be read before either setter runs, because both setters change this object in
        // place.
        recentWifiActivity = dataManager.getRecentWifiActivity();
        long timestamp = System.currentTimeMillis();
        String ssid = null;

        if (networkInfo.isConnected()) {
            // Update current connection WifiActivity object
            ssid = getConnectedWifiSsid();
            setConnectionActivity(ssid, timestamp);
        } else {
            if (networkInfo.isConnectedOrConnecting()) {
                // Still connecting; don't do anything yet
                return;
            }

            // Update current disconnection WifiActivity object
            if (recentWifiActivity.getConnection() != null && !StringUtils.isEmpty(recentWifiActivity.getConnection().getSsid())) {
                ssid = recentWifiActivity.getConnection().getSsid();
            }

            // Here ssid is the SSID of the last stored connection, or null when there is no
            // connection entry or its SSID is empty.
            setDisconnectionActivity(ssid, timestamp);
        }

        dataManager.saveRecentWifiActivity(recentWifiActivity);

        postData(timestamp, ssid, networkInfo);
    }

    private String getConnectedWifiSsid() {
        String ssid = null;
        WifiManager wifiManager = (WifiManager) applicationContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        android.net.wifi.WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        // Every double-quote character is removed, so a reported SSID of "Home" with its quotes
        // becomes Home.
        if (wifiInfo.getSSID().contains("\"")) {
            ssid = wifiInfo.getSSID().replace("\"", "");
        } else {
            ssid = wifiInfo.getSSID();
        }

        return ssid;
    }

    private void setConnectionActivity(String ssid, long timestamp) {
        // The stored entry is reused when present, so these methods keep at most one connection
        // entry and overwrite it on each connect.
        if (recentWifiActivity.getConnection() == null) {
            WifiInfo connectionInfo = new WifiInfo(ssid, timestamp);
            recentWifiActivity.setConnection(connectionInfo);
        } else {
            recentWifiActivity.getConnection().setSsid(ssid);
            recentWifiActivity.getConnection().setTimestamp(timestamp);
        }
    }

    private void setDisconnectionActivity(String ssid, long timestamp) {
        // This follows the same create-or-overwrite rule for the disconnection entry and leaves
        // the connection entry untouched.
        if (recentWifiActivity.getDisconnection() == null) {
            WifiInfo disconnectionInfo = new WifiInfo(ssid, timestamp);
            recentWifiActivity.setDisconnection(disconnectionInfo);
        } else {
            recentWifiActivity.getDisconnection().setSsid(ssid);
            recentWifiActivity.getDisconnection().setTimestamp(timestamp);
        }
    }

    private void postData(long timestamp, String ssid, NetworkInfo networkInfo) {
        D360WifiData data = new D360WifiData(
                timestamp,
                networkInfo.getType(),
                networkInfo.getTypeName(),
                ssid,
                networkInfo.isConnected(),
                networkInfo.isConnectedOrConnecting()
        );

        // A record that isEqualTo matches to the last posted one is dropped without logging, and
        // lastWifiData is changed only when a record is posted.
        if (lastWifiData == null || !lastWifiData.isEqualTo(data)) {
            Logger.debug("Wifi %s: %s", data.isConnected() ? "connected" : "disconnected", ssid);
            postData(data);
            lastWifiData = data;
        }
    }
}
