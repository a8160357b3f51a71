/*
 * Bluetooth connection event pairing the epoch-millis time it was received with a
 * D360BluetoothDevice snapshot; D360Bluetooth creates one for each ACL broadcast.
 */
package com.evtenex.driver360.domain.data;

import com.evtenex.driver360.domain.model.D360BluetoothDevice;

public class D360BluetoothData extends D360AbstractSensorData {

    private final D360BluetoothDevice device;

    public D360BluetoothData(long timestamp, D360BluetoothDevice device) {
        super(timestamp);
        this.device = device;
    }

    public D360BluetoothDevice getDevice() {
        return device;
    }

    @Override
    public String toString() {
        // The device's toString() is called directly, so a null device makes this throw.
        return "D360BluetoothData{" +
                "device=" + device.toString() +
                ", timestamp=" + timestamp +
                '}';
    }
}
