/*
 * Checks D360WifiData.isEqualTo against a reference reading, changing one constructor argument per
 * case. Changing only the timestamp keeps the readings equal, and changing any other argument
 * makes them differ. A null device name makes the comparison false, even when a reading is
 * compared with itself.
 */
package com.evtenex.driver360.domain.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class D360WifiDataTest {

    /**
     * The arguments follow the constructor's order: time, type, name, device, connected,
     * connecting.
     */
    private static D360WifiData wifi(long time, int type, String name, String device, boolean connected, boolean connecting) {
        return new D360WifiData(time, type, name, device, connected, connecting);
    }

    @Test
    public void isEqualToComparesEverythingButTheTimestamp() {
        D360WifiData home = wifi(1, 1, "WIFI", "home", true, true);
        assertTrue(home.isEqualTo(wifi(2, 1, "WIFI", "home", true, true)));
        assertFalse(home.isEqualTo(wifi(1, 0, "WIFI", "home", true, true)));
        assertFalse(home.isEqualTo(wifi(1, 1, "MOBILE", "home", true, true)));
        assertFalse(home.isEqualTo(wifi(1, 1, "WIFI", "work", true, true)));
        assertFalse(home.isEqualTo(wifi(1, 1, "WIFI", "home", false, true)));
        assertFalse(home.isEqualTo(wifi(1, 1, "WIFI", "home", true, false)));
        // A null type name differs from "WIFI" without throwing.
        assertFalse(home.isEqualTo(wifi(1, 1, null, "home", true, true)));
        // A reading without a device name never equals another, not even itself.
        D360WifiData unnamed = wifi(1, 1, "WIFI", null, false, false);
        assertFalse(unnamed.isEqualTo(unnamed));
        assertFalse(home.isEqualTo(unnamed));
    }
}
