/*
 * Maps each drive state to a fixed integer id and back, falling back to the inactive state for any
 * id that matches no constant.
 */
package com.evtenex.driver360;

/**
 * Enumerations describing the state of a current drive.
 */

public enum D360DriveState {
    D360StateInactive(0),
    D360StateMonitoringForDriveStart(1),
    D360StateDriving(2);

    private int mValue;

    D360DriveState(int value) {
        mValue = value;
    }

    public static D360DriveState fromId(int id) {
        for(D360DriveState value : D360DriveState.values()) {
            if(value.mValue == id) {
                return value;
            }
        }
        // An id such as 7 or -1 matches no constant, so it yields D360StateInactive rather than
        // null.
        return D360StateInactive;
    }

    public int id() {
        return mValue;
    }
}
