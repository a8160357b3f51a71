package com.evtenex.driver360.domain.model;

/**
 * Plain value holder for the audio profiles a Bluetooth device class matches; a car kit sets both.
 */
public class D360BluetoothClass {

    private boolean isCarAudio;
    private boolean isHeadset;

    /**
     * The two flags are independent: a car kit sets both, and a device may match neither.
     */
    public D360BluetoothClass(boolean isCarAudio, boolean isHeadset) {
        this.isCarAudio = isCarAudio;
        this.isHeadset = isHeadset;
    }

    @Override
    public String toString() {
        return "D360BluetoothClass{" +
                "isCarAudio=" + isCarAudio +
                ", isHeadset=" + isHeadset +
                '}';
    }
}
