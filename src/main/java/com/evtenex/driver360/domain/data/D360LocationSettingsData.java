/*
 * Captures a location mode with its reading time. The constructor works out which providers that
 * mode leaves on, so getProvider needs no logic later. Mode carries a display name for each
 * constant. Provider is an immutable pair of flags that only code in this package can construct.
 */
package com.evtenex.driver360.domain.data;

/**
 * Immutable location mode snapshot; the provider flags are derived from the mode (sensors only is
 * GPS alone, battery saving is network alone, high accuracy is both).
 */
public class D360LocationSettingsData extends D360AbstractSensorData {

    public enum Mode {
        OFF("Off"),
        SENSORS_ONLY("SensorsOnly"),
        BATTERY_SAVING("BatterySaving"),
        HIGH_ACCURACY("HighAccuracy"),
        UNAVAILABLE("Unavailable");

        /**
         * A readable name that differs from the constant's name(); for example, HIGH_ACCURACY
         * gives "HighAccuracy".
         */
        private final String name;

        Mode(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Which location providers the mode leaves enabled.
     */
    public static class Provider {
        private final boolean gpsEnabled;
        private final boolean networkEnabled;

        Provider(boolean gpsEnabled, boolean networkEnabled) {
            this.gpsEnabled = gpsEnabled;
            this.networkEnabled = networkEnabled;
        }

        public boolean isGpsEnabled() {
            return gpsEnabled;
        }

        public boolean isNetworkEnabled() {
            return networkEnabled;
        }

        @Override
        public String toString() {
            return "Provider{" +
                    "gpsEnabled=" + gpsEnabled +
                    ", networkEnabled=" + networkEnabled +
                    '}';
        }
    }

    private final Mode mode;
    private final Provider provider;

    public D360LocationSettingsData(long timestamp, Mode mode) {
        super(timestamp);
        this.mode = mode;
        // Worked cases: HIGH_ACCURACY gives gps true and network true; SENSORS_ONLY gives true,
        // false; BATTERY_SAVING gives false, true; OFF and UNAVAILABLE give false, false. A null
        // mode also gives false, false, because the == comparisons do not throw.
        this.provider = new Provider(
                mode == Mode.SENSORS_ONLY || mode == Mode.HIGH_ACCURACY,
                mode == Mode.BATTERY_SAVING || mode == Mode.HIGH_ACCURACY);
    }

    public Mode getMode() {
        return mode;
    }

    public Provider getProvider() {
        return provider;
    }

    @Override
    public String toString() {
        return "D360LocationSettingsData{" +
                "mode=" + mode +
                ", provider=" + provider +
                ", timestamp=" + timestamp +
                '}';
    }
}
