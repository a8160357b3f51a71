/*
 * Posts D360PowerData with the charger state whenever the system broadcasts a power connect or
 * disconnect, stamped with the time of receipt.
 */
package com.evtenex.driver360.domain.sensor;

import android.content.Context;
import android.content.Intent;

import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.domain.config.D360Config;
import com.evtenex.driver360.domain.data.D360PowerData;

import app.util.StringUtils;

import logging.Logger;

public class D360Power extends D360AbstractBroadcastReceiverSensor {

    public D360Power(Context context, D360Config config) {
        super(context, "D360Power", D360SensorType.POWER, config);
    }


    @Override
    String[] getActions() {
        return new String[]{Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED};
    }


    @Override
    boolean isLocalReceiver() {
        // Returns false because both actions are system broadcasts.
        return false;
    }


    @Override
    public void onDataReceived(Context context, Intent intent) {
        // Defaults to false, so a non-empty action other than the two registered ones is posted as
        // disconnected.
        boolean isPowerConnected = false;
        String action = intent.getAction();
        // An empty or null action is only logged, and no record is posted.
        if (StringUtils.isEmpty(action)) {
            Logger.warn("Power broadcast action is null or empty");
        } else {
            if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
                isPowerConnected = true;
            } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
                isPowerConnected = false;
            }
            D360PowerData data = new D360PowerData(System.currentTimeMillis(), isPowerConnected);
            postData(data);
        }

    }
}
