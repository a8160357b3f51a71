/*
 * Network state snapshot with a numeric type, its type name, a device name and two connection
 * flags, plus the inherited timestamp. isEqualTo lets a caller tell whether a new reading differs
 * in content from an earlier one, ignoring when each was taken.
 */
package com.evtenex.driver360.domain.data;

public class D360WifiData extends D360AbstractSensorData {

    private final int type;
    private final String typeName;
    private final String deviceName;
    private final boolean isConnected;
    private final boolean isConnectedOrConnecting;

    public D360WifiData(long timestamp, int type, String typeName, String deviceName, boolean isConnected, boolean isConnectedOrConnecting) {
        super(timestamp);
        this.type = type;
        this.typeName = typeName;
        this.deviceName = deviceName;
        this.isConnected = isConnected;
        this.isConnectedOrConnecting = isConnectedOrConnecting;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public boolean isConnectedOrConnecting() {
        return isConnectedOrConnecting;
    }

    /**
     * Custom equals method
     * @param data wifi event data to compare
     * @return whether or not this object equals the given object
     */
    public boolean isEqualTo(D360WifiData data) {
        boolean isEqualTo = false;
        // The timestamp is never compared, so readings taken at different times can still match.
        // data must not be null, and this object's typeName must not be null, or this line throws.
        if (type == data.type && typeName.equals(data.typeName)) {
            // Both device names must be non-null and equal, so two readings whose names are both
            // null compare as not equal.
            if (deviceName != null && data.deviceName != null && deviceName.equals(data.deviceName)) {
                if (isConnected == data.isConnected && isConnectedOrConnecting == data.isConnectedOrConnecting) {
                    isEqualTo = true;
                }
            }
        }
        return isEqualTo;
    }

    @Override
    public String toString() {
        return "D360WifiData{" +
                "type=" + type +
                ", typeName='" + typeName + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", isConnected=" + isConnected +
                ", isConnectedOrConnecting=" + isConnectedOrConnecting +
                ", timestamp=" + timestamp +
                '}';
    }
}
