package com.evtenex.driver360;

/**
 * Every sensor the SDK can subscribe to. The name is used in log text and as the prefs key of the
 * sensor's config; the short identifier names the sensor's data file and is the record tag its
 * formatter writes (types without a formatter use their own short tag).
 */
public enum D360SensorType {
    /**
     * Each short identifier names a data file, so two types must never share one. Renaming a name
     * changes the prefs key and leaves any config saved under the old key unread.
     */
    LOCATION("Location", "G"),
    MOTION_ACTIVITY("MotionActivity", "Z"),
    ACCELEROMETER("Accelerometer", "RA"),
    LINEAR_ACCELEROMETER("LinearAccelerometer", "A"),
    GYROSCOPE("Gyroscope", "R"),
    GYROSCOPE_UNCALIBRATED("GyroscopeUncalibrated", "RR"),
    MAGNETIC_FIELD("MagneticField", "M"),
    MAGNETIC_FIELD_UNCALIBRATED("MagneticFieldUncalibrated", "RM"),
    ROTATION_VECTOR("RotationVector", "Q"),
    BAROMETER("Barometer", "P"),
    BATTERY("Battery", "B"),
    LOCATION_MODE("LocationMode", "LM"),
    POWER("Power", "PW"),
    BLUETOOTH("Bluetooth", "BT"),
    WIFI("Wifi", "W"),
    PHONE_CALLS("PhoneCalls", "PC"),
    GEOFENCE("Geofence", "GF");

    /**
     * This field is not Enum.name(): MOTION_ACTIVITY.getName() gives "MotionActivity", while
     * name() gives "MOTION_ACTIVITY".
     */
    private final String name;
    private final String shortIdentifier;

    D360SensorType(String name, String shortIdentifier) {
        this.name = name;
        this.shortIdentifier = shortIdentifier;
    }

    public String getName() {
        return name;
    }

    public String getShortIdentifier() {
        return shortIdentifier;
    }
}
