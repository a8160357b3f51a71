/*
 * Bluetooth sensor that listens for ACL connect, disconnect and disconnect-requested broadcasts
 * through a system, non-local receiver. The parent's handler thread calls onDataReceived, which
 * turns the device extra into a D360BluetoothDevice. doesClassMatch tags that device as A2DP-like
 * and headset-like audio, and the result is posted to every listener with no filtering of repeats.
 */
package com.evtenex.driver360.domain.sensor;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.domain.config.D360Config;
import com.evtenex.driver360.domain.data.D360BluetoothData;
import com.evtenex.driver360.domain.model.D360BluetoothClass;
import com.evtenex.driver360.domain.model.D360BluetoothDevice;

import app.util.StringUtils;

import logging.Logger;

public class D360Bluetooth extends D360AbstractBroadcastReceiverSensor {

    /**
     * Private selectors used only to pick a branch in doesClassMatch.
     */
    private final int PROFILE_HEADSET = 0;
    private final int PROFILE_A2DP = 1;

    public D360Bluetooth(Context context, D360Config config) {
        super(context, D360Bluetooth.class.getSimpleName(), D360SensorType.BLUETOOTH, config);
    }

    /**
     * Compare bluetooth event data to the bluetooth class found in the BluetoothDevice object and
     * determine if the class values are of type Headset or Car Audio.
     * @param profile whether bluetooth profile is PROFILE_HEADSET or PROFILE_A2DP (car audio)
     * @param bluetoothClass bluetooth device class object from intent extra
     * @return true if the bluetooth class type is of type: Headset or Car Audio, otherwise false
     */
    private boolean doesClassMatch(int profile, BluetoothClass bluetoothClass) {
        // Car audio appears in both branches, so a car kit reports true for both profiles; any
        // other profile value falls through to false.
        if (profile == PROFILE_A2DP) {
            int deviceClass = bluetoothClass.getDeviceClass();
            // Loudspeakers, headphones, car audio and hi-fi audio count as A2DP.
            return deviceClass == BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER || deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES || deviceClass == BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO || deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HIFI_AUDIO;
        } else if (profile == PROFILE_HEADSET) {
            int deviceClass = bluetoothClass.getDeviceClass();
            // Wearable headsets, hands-free units and car audio count as headset.
            return deviceClass == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET || deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE || deviceClass == BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO;
        }
        return false;
    }

    private D360BluetoothDevice getDevice(BluetoothDevice device, boolean isConnected) {
        // Both flags come from the same device class; for example, a headphones device yields A2DP
        // true and headset false.
        D360BluetoothClass dBtDeviceClass = new D360BluetoothClass(
                doesClassMatch(PROFILE_A2DP, device.getBluetoothClass()),
                doesClassMatch(PROFILE_HEADSET, device.getBluetoothClass())
        );
        return new D360BluetoothDevice(device.getName(), device.getAddress(), isConnected, dBtDeviceClass);
    }

    @Override
    String[] getActions() {
        return new String[]{BluetoothDevice.ACTION_ACL_CONNECTED, BluetoothDevice.ACTION_ACL_DISCONNECTED, BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED};
    }

    @Override
    boolean isLocalReceiver() {
        return false;
    }

    @Override
    public void onDataReceived(Context context, Intent intent) {
        String intentAction = intent.getAction();
        // Checks for a missing or empty action first, so the equals call below never runs on null.
        if (StringUtils.isEmpty(intentAction)) {
            Logger.w("Bluetooth broadcast action is null or empty");
        } else {
            BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Events without a device extra are dropped with a warning, since getDevice needs the
            // device's name, address and class.
            if (btDevice == null) {
                Logger.w("Bluetooth device extra missing from intent");
            } else {
                // Only ACTION_ACL_CONNECTED counts as connected; both disconnect and
                // disconnect-requested report false.
                boolean isConnected = intentAction.equals(BluetoothDevice.ACTION_ACL_CONNECTED);
                D360BluetoothData data = new D360BluetoothData(System.currentTimeMillis(), getDevice(btDevice, isConnected));

                postData(data);
            }
        }
    }
}
