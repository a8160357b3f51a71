package com.evtenex.driver360;

import android.util.Log;

import androidx.collection.ArrayMap;

import java.util.Map;

/**
 * Class containing a collection of key-value pairs, with a value type of the supported Context
 * types.
 */
public class D360TrackingContext {
    /**
     * Typed getters never throw on a type mismatch: they log a warning and return the type's
     * default value.
     */
    private final String tag = "D360TrackingContext";
    /**
     * Raw map so values of any boxed type can be stored; keys and values may be null.
     */
    private final Map data;

    private void logCastFailure(String key, Object val, String expectedType, ClassCastException ex)
    {
        // The "<null>" text is only the default shown in the warning; getString itself returns
        // null.
        logCastFailureWithDefault(key, val, expectedType, "<null>", ex);
    }

    private void logCastFailureWithDefault(String key, Object val, String expectedType,
                                           Object defaultValue, ClassCastException ex)
    {
        // val is never null here, because every getter returns early on a null value before
        // casting.
        String actualType = val.getClass().getName();
        String defaultValueString = String.valueOf(defaultValue);
        Log.w(tag, "Key " + key + " expected " + expectedType + " but value was a " +
                actualType + ".  The default value " + defaultValueString + " was returned.");
        Log.w(tag, "Attempt to cast generated internal exception:", ex);
    }

    public D360TrackingContext() {
        data = new ArrayMap();
    }

    /**
     * Returns <b>false</b> if the key is mapped to a null value, or if the value would be null
     * if it were to be cast to the requested type.In all other cases - true or false are returned,
     * depending on the the actual value of the item.
     *
     * If the value could not be returned because it is stored as a different type - an error message
     * will be logged to LogCat.
     *
     * @param   key A String, or null.
     * @return  A boolean indicating whether the item stores by the key is set to true, or false.
     */
    public boolean getBoolean(String key) {
        boolean ret = false;

        Object val = data.get(key);

        if (val == null) {
            return false;
        }

        try {
            // Only an exact Boolean matches; a stored String "true" triggers the cast failure and
            // false.
            ret = (Boolean)val;
        }
        catch (ClassCastException ex) {
            logCastFailureWithDefault(key, val, "Boolean", false, ex);
        }

        return ret;
    }

    /**
     * Returns the map containing all of the items in this TrackingContext object.
     */
    public Map<String, Object> getData()
    {
        // Returns the live backing map, so changes made through it are visible to every getter.
        return this.data;
    }

    /**
     * Returns 0.0 if the key is mapped to a null value, or if the value would be null
     * if it were to be cast to the requested type.  In all other cases - the item is cast to,
     * and returned in its appropriate form.
     *
     * If the value could not be returned because it is stored as a different type - an error message
     * will be logged to LogCat.
     *
     * @param   key A String, or null.
     * @return  A double value.
     */
    public double getDouble(String key) {
        double ret = 0;

        Object val = data.get(key);

        if (val == null) {
            return 0;
        }

        try {
            // Boxed casts do not widen: an Integer or Float stored under this key fails and yields
            // 0.
            ret = (Double)val;
        }
        catch (ClassCastException ex) {
            logCastFailureWithDefault(key, val, "Double", 0, ex);
        }

        return ret;
    }

    /**
     * Returns 0.0f if the key is mapped to a null value, or if the value would be null
     * if it were to be cast to the requested type.  In all other cases - the item is cast to,
     * and returned in its appropriate form.
     *
     * If the value could not be returned because it is stored as a different type - an error message
     * will be logged to LogCat.
     *
     * @param   key A String, or null.
     * @return  A float value.
     */
    public float getFloat(String key) {
        float ret = 0.0f;

        Object val = data.get(key);

        if (val == null) {
            return 0;
        }

        try {
            // A value put with putDouble is a Double and fails this cast, so 0 is returned.
            ret = (Float)val;
        }
        catch (ClassCastException ex) {
            logCastFailureWithDefault(key, val, "Float", 0, ex);
        }

        return ret;
    }

    /**
     * Returns 0 if the key is mapped to a null value, or if the value would be null
     * if it were to be cast to the requested type.  In all other cases - the item is cast to,
     * and returned in its appropriate form.
     *
     * If the value could not be returned because it is stored as a different type - an error message
     * will be logged to LogCat.
     *
     * @param   key A String, or null.
     * @return  An int value.
     */
    public int getInt(String key) {
        int ret = 0;

        Object val = data.get(key);

        if (val == null) {
            return 0;
        }

        try {
            // A value put with putLong is a Long and fails this cast, so 0 is returned rather than
            // narrowing.
            ret = (Integer)val;
        }
        catch (ClassCastException ex) {
            logCastFailureWithDefault(key, val, "Integer", 0, ex);
        }

        return ret;
    }

    /**
     * Returns 0 if the key is mapped to a null value, or if the value would be null
     * if it were to be cast to the requested type.  In all other cases - the item is cast to,
     * and returned in its appropriate form.
     *
     * If the value could not be returned because it is stored as a different type - an error message
     * will be logged to LogCat.
     *
     * @param   key A String, or null.
     * @return  A long value.
     */
    public long getLong(String key) {
        long ret = 0;

        Object val = data.get(key);

        if (val == null) {
            return 0;
        }

        try {
            // A value put with putInt is an Integer and fails this cast; e.g. putInt("k", 5) then
            // getLong("k") gives 0.
            ret = (Long)val;
        }
        catch (ClassCastException ex) {
            logCastFailureWithDefault(key, val, "Long", 0, ex);
        }

        return ret;
    }

    /**
     * Returns null if the key is mapped to a null value, or if the value would be null
     * if it were to be cast to the requested type.  In all other cases - the item is cast to,
     * and returned in its appropriate form.
     *
     * If the value could not be returned because it is stored as a different type - an error message
     * will be logged to LogCat.
     *
     * @param   key A String, or null.
     * @return  A String value, or null.
     */
    public String getString(String key) {
        String ret = null;

        Object val = data.get(key);

        if (val == null) {
            return null;
        }

        try {
            ret = (String)val;
        }
        catch (ClassCastException ex) {
            logCastFailure(key, val, "String", ex);
        }

        return ret;
    }

    /**
     * Inserts a Boolean value into the mapping of this D360TrackingContext, replacing
     * any existing value for the given key.
     *
     * @param   key The key to store the value in.
     * @param   value A boolean.
     */
    public void putBoolean(String key, boolean value) {
        // Autoboxed to Boolean, matching the cast in getBoolean.
        data.put(key, value);
    }

    /**
     * Inserts a Double value into the mapping of this D360TrackingContext, replacing
     * any existing value for the given key.
     *
     * @param   key The key to store the value in.
     * @param   value A double.
     */
    public void putDouble(String key, double value) {
        // Stored as Double, so only getDouble reads it back.
        data.put(key, value);
    }

    /**
     * Inserts a Float value into the mapping of this D360TrackingContext, replacing
     * any existing value for the given key.
     *
     * @param   key The key to store the value in.
     * @param   value A float.
     */
    public void putFloat(String key, float value) {
        // Stored as Float, so only getFloat reads it back.
        data.put(key, value);
    }

    /**
     * Inserts an Integer value into the mapping of this D360TrackingContext, replacing
     * any existing value for the given key.
     *
     * @param   key The key to store the value in.
     * @param   value A int.
     */
    public void putInt(String key, int value) {
        // Stored as Integer, so only getInt reads it back.
        data.put(key, value);
    }

    /**
     * Inserts a Long value into the mapping of this D360TrackingContext, replacing
     * any existing value for the given key.
     *
     * @param   key The key to store the value in.
     * @param   value A long.
     */
    public void putLong(String key, long value) {
        // Stored as Long, so only getLong reads it back.
        data.put(key, value);
    }

    /**
     * Inserts a String value into the mapping of this D360TrackingContext, replacing
     * any existing value for the given key.  Either key or value may be null.
     *
     * @param   key The key to store the value in.
     * @param   value A String.
     */
    public void putString(String key, String value) {
        data.put(key, value);
    }

}
