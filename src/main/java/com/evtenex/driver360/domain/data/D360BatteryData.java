/*
 * Battery reading holding a charge level and a charging flag with its timestamp; D360Battery
 * builds one per battery broadcast and posts it only when the level or flag differs from the
 * previous reading.
 */
package com.evtenex.driver360.domain.data;

public class D360BatteryData extends D360AbstractSensorData {

    private final int level;
    private final boolean isCharging;

    public D360BatteryData(long timestamp, int level, boolean isCharging) {
        super(timestamp);
        this.level = level;
        this.isCharging = isCharging;
    }

    public int getLevel() {
        return level;
    }

    public boolean isCharging() {
        return isCharging;
    }

    @Override
    public String toString() {
        return "D360BatteryData{" +
                "level=" + level +
                ", isCharging=" + isCharging +
                ", timestamp=" + timestamp +
                '}';
    }
}
