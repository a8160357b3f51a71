/*
 * Checks D360TrackingContext's typed put and get pairs. A getter returns a value only when it was
 * stored with the same type; otherwise it gives the type's default, which is false, 0 or null for
 * strings. A null key is accepted and works like any other key. A null string value reads back as
 * null from getString and 0 from getInt.
 */
package com.evtenex.driver360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class D360TrackingContextTest {

    @Test
    public void typedGettersReturnTheStoredTypeElseTheDefault() {
        D360TrackingContext context = new D360TrackingContext();
        context.putBoolean("b", true);
        context.putDouble("d", 1.5);
        context.putFloat("f", 2.5f);
        context.putInt("i", 3);
        context.putLong("l", 4L);
        context.putString("s", "x");
        // A null key stores and returns a value like any other key.
        context.putString(null, "nullKey");
        context.putString("n", null);

        assertTrue(context.getBoolean("b"));
        assertEquals(1.5, context.getDouble("d"), 0);
        assertEquals(2.5f, context.getFloat("f"), 0);
        assertEquals(3, context.getInt("i"));
        assertEquals(4L, context.getLong("l"));
        assertEquals("x", context.getString("s"));
        assertEquals("nullKey", context.getString(null));

        // No widening or parsing: another boxed type gives the default, as does a missing or null value.
        assertEquals(0, context.getLong("i"));
        assertEquals(0, context.getInt("l"));
        assertEquals(0, context.getFloat("d"), 0);
        assertEquals(0, context.getDouble("f"), 0);
        // The string "true" is not parsed as a boolean, so getBoolean gives false.
        context.putString("t", "true");
        assertFalse(context.getBoolean("t"));
        assertNull(context.getString("i"));
        assertFalse(context.getBoolean("missing"));
        assertNull(context.getString("n"));
        assertEquals(0, context.getInt("n"));
    }
}
