/*
 * Bluetooth device as seen at one event: its name, address, whether the event was a connect, and a
 * D360BluetoothClass holding the audio-profile matches that D360Bluetooth computed.
 */
package com.evtenex.driver360.domain.model;

public class D360BluetoothDevice {

    private String name;
    private String address;
    private boolean isConnected;
    private D360BluetoothClass bluetoothClass;

    public D360BluetoothDevice(String name, String address, boolean isConnected, D360BluetoothClass bluetoothClass) {
        this.name = name;
        this.address = address;
        this.isConnected = isConnected;
        this.bluetoothClass = bluetoothClass;
    }

    public String getAddress() {
        return address;
    }

    public D360BluetoothClass getBluetoothClass() {
        return bluetoothClass;
    }

    public String getName() {
        return name;
    }

    public boolean isConnected() {
        return isConnected;
    }

    @Override
    public String toString() {
        // bluetoothClass.toString() is called directly, so this throws if the class is null;
        // D360Bluetooth always passes a newly built one.
        return "D360BluetoothDevice{" +
                "name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", isConnected=" + isConnected +
                ", bluetoothClass=" + bluetoothClass.toString() +
                '}';
    }
}
