/*
 * Battery sensor fed by the system ACTION_BATTERY_CHANGED broadcast through a non-local receiver.
 * Each broadcast reaches onDataReceived on the parent's handler thread, which posts a reading only
 * when the level or charging state changed.
 */
package com.evtenex.driver360.domain.sensor;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.domain.config.D360Config;
import com.evtenex.driver360.domain.data.D360BatteryData;

public class D360Battery extends D360AbstractBroadcastReceiverSensor {

    /**
     * Placeholder with level -1, which the 0 default for a missing level cannot match, so the
     * first broadcast after creation is posted.
     */
    private D360BatteryData lastBatteryReading = new D360BatteryData(System.currentTimeMillis(), -1, false);

    public D360Battery(Context context, D360Config config) {
        super(context, D360Battery.class.getSimpleName(), D360SensorType.BATTERY, config);
    }

    @Override
    String[] getActions() {
        return new String[]{Intent.ACTION_BATTERY_CHANGED};
    }

    @Override
    boolean isLocalReceiver() {
        return false;
    }

    @Override
    public void onDataReceived(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery counts as charging; the -1 default for a missing status reports false.
        final boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL);
        D360BatteryData data = new D360BatteryData(System.currentTimeMillis(), level, isCharging);
        if (lastBatteryReading.getLevel() != data.getLevel() || lastBatteryReading.isCharging() != data.isCharging()) {
            postData(data);
        }
        // Updated even when nothing was posted, so each comparison uses the latest broadcast.
        lastBatteryReading = data;
    }
}
