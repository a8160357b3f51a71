/*
 * Reads sensor and app configs through the ConfigSource built by ConfigSourceFactory over the
 * "com.evtenex.nccsdk" preferences. JSON stored under a type's key, such as "Location" or
 * "Session", replaces the defaults field by field, and each read reflects what was last stored.
 * Sensor types without a config class throw D360Exception, and malformed stored JSON throws Gson's
 * JsonSyntaxException.
 */
package com.evtenex.driver360.internal.data.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.evtenex.driver360.D360Exception;
import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.adt.config.SessionConfig;
import com.evtenex.driver360.domain.config.D360LocationConfig;
import com.evtenex.driver360.lbt.config.KinesisConfig;
import com.google.gson.JsonSyntaxException;

import java.util.EnumSet;

import app.config.LogDestination;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigSourceImplTest {

    @Test
    public void storedJsonOverridesDefaultsAndUnmappedTypesThrow() throws D360Exception {
        D360SharedPrefs prefs = new D360SharedPrefs(RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.evtenex.nccsdk", Context.MODE_PRIVATE));
        ConfigSource source = ConfigSourceFactory.newInstance(prefs);

        D360LocationConfig location = (D360LocationConfig) source.getSensorConfig(D360SensorType.LOCATION);
        // With nothing stored, the default interval is 1000.
        assertEquals(1000, location.getInterval());
        prefs.putString("Location", "{\"interval\":5000}");
        location = (D360LocationConfig) source.getSensorConfig(D360SensorType.LOCATION);
        // Reading again after putString returns 5000, so a value read earlier is not reused.
        assertEquals(5000, location.getInterval());
        // Fields missing from the JSON keep their defaults.
        assertEquals(1000, location.getFastestInterval());
        assertEquals(100, location.getPriority());

        assertEquals(300000, ((SessionConfig) source.getAppConfig(LogDestination.SESSION)).getTimeout());
        prefs.putString("Session", "{\"timeout\":60000}");
        assertEquals(60000, ((SessionConfig) source.getAppConfig(LogDestination.SESSION)).getTimeout());
        // With nothing stored, the Kinesis upload interval is 60000 ms; LiveTrackingTest idles 61
        // s to get past it.
        assertEquals(60000, ((KinesisConfig) source.getAppConfig(LogDestination.KINESIS)).getUploadInterval());
        assertTrue(source.getAppConfig(LogDestination.LOG) != null);

        // Every sensor type with a config class gives one; the others throw.
        EnumSet<D360SensorType> unmapped = EnumSet.of(D360SensorType.POWER, D360SensorType.BLUETOOTH,
                D360SensorType.GEOFENCE);
        // Each type must either give a non-null config and be outside the unmapped set, or throw
        // and be inside it; a null config fails the assertion instead of being caught.
        for (D360SensorType type : D360SensorType.values()) {
            try {
                assertTrue(type.getName(), source.getSensorConfig(type) != null);
                assertTrue(type.getName(), !unmapped.contains(type));
            } catch (D360Exception e) {
                assertTrue(type.getName(), unmapped.contains(type));
            }
        }

        // An unclosed "{" is malformed, so reading the barometer config must throw.
        prefs.putString("Barometer", "{");
        try {
            source.getSensorConfig(D360SensorType.BAROMETER);
            fail("bad JSON parsed");
        } catch (JsonSyntaxException expected) {
        }
    }
}
