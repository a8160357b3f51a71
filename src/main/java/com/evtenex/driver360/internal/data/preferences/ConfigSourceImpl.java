/*
 * Loads configuration objects from shared preferences. Each public method maps its enum value to a
 * concrete config class through a switch, reads the JSON stored under the enum's name, and hands
 * both to getConfig. getConfig parses the JSON with Gson when present, or otherwise builds a
 * default through the class's public no-argument constructor. Reflection failures are logged and
 * turn into null, and an enum value that the switch does not list throws D360Exception.
 */
package com.evtenex.driver360.internal.data.preferences;

import com.evtenex.driver360.D360Exception;
import com.evtenex.driver360.D360ExceptionErrorCode;
import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.adt.config.SessionConfig;
import com.evtenex.driver360.domain.config.D360AccelerometerConfig;
import com.evtenex.driver360.domain.config.D360BarometerConfig;
import com.evtenex.driver360.domain.config.D360BatteryConfig;
import com.evtenex.driver360.domain.config.D360Config;
import com.evtenex.driver360.domain.config.D360GyroscopeConfig;
import com.evtenex.driver360.domain.config.D360GyroscopeUncalibratedConfig;
import com.evtenex.driver360.domain.config.D360LinearAccelerometerConfig;
import com.evtenex.driver360.domain.config.D360LocationConfig;
import com.evtenex.driver360.domain.config.D360LocationModeConfig;
import com.evtenex.driver360.domain.config.D360MagneticFieldConfig;
import com.evtenex.driver360.domain.config.D360MagneticFieldUncalibratedConfig;
import com.evtenex.driver360.domain.config.D360MotionConfig;
import com.evtenex.driver360.domain.config.D360PhoneCallsConfig;
import com.evtenex.driver360.domain.config.D360RotationVectorConfig;
import com.evtenex.driver360.domain.config.D360WifiConfig;
import com.evtenex.driver360.internal.log.config.LogConfig;
import com.evtenex.driver360.lbt.config.KinesisConfig;
import com.google.gson.Gson;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import app.config.LogDestination;
import app.config.SdkConfig;
import logging.Logger;
import app.util.StringUtils;

public class ConfigSourceImpl implements ConfigSource {

    /**
     * Source of the stored JSON strings, keyed by enum name.
     */
    private final D360SharedPrefs prefs;

    /**
     * One Gson instance, reused for every parse.
     */
    private final Gson gson = new Gson();
    /**
     * Passed as the first argument of every D360Exception thrown here.
     */
    private final String errorTag = "b";

    @Override
    public D360Config getSensorConfig(D360SensorType sensorType) throws D360Exception {
        // A missing key yields null from D360SharedPrefs.getString, which getConfig then checks
        // with StringUtils.isEmpty.
        String sensorString = prefs.getString(sensorType.getName());
        Class<?> clazz;

        // Each case fixes the class that the JSON is parsed into. For example, WIFI reads the
        // string stored under WIFI's getName() and yields a D360WifiConfig.
        switch (sensorType) {
            case ACCELEROMETER: {
                clazz = D360AccelerometerConfig.class;
                break;
            }
            case BAROMETER: {
                clazz = D360BarometerConfig.class;
                break;
            }
            case BATTERY: {
                clazz = D360BatteryConfig.class;
                break;
            }
            case GYROSCOPE: {
                clazz = D360GyroscopeConfig.class;
                break;
            }
            case GYROSCOPE_UNCALIBRATED: {
                clazz = D360GyroscopeUncalibratedConfig.class;
                break;
            }
            case LINEAR_ACCELEROMETER: {
                clazz = D360LinearAccelerometerConfig.class;
                break;
            }
            case LOCATION: {
                clazz = D360LocationConfig.class;
                break;
            }
            case LOCATION_MODE: {
                clazz = D360LocationModeConfig.class;
                break;
            }
            case MAGNETIC_FIELD: {
                clazz = D360MagneticFieldConfig.class;
                break;
            }
            case MAGNETIC_FIELD_UNCALIBRATED: {
                clazz = D360MagneticFieldUncalibratedConfig.class;
                break;
            }
            case MOTION_ACTIVITY: {
                clazz = D360MotionConfig.class;
                break;
            }
            case ROTATION_VECTOR: {
                clazz = D360RotationVectorConfig.class;
                break;
            }
            case PHONE_CALLS: {
                clazz = D360PhoneCallsConfig.class;
                break;
            }
            case WIFI: {
                clazz = D360WifiConfig.class;
                break;
            }
            // Reached only for sensor types the cases above don't list; the string read above is
            // then ignored.
            default: {
                throw new D360Exception(errorTag, "Unknown sensor type '" + sensorType.getName() + "'", D360ExceptionErrorCode.UNKNOWN_ERROR);
            }
        }

        // May return null if reflection failed in getConfig.
        return (D360Config) getConfig(sensorString, clazz);
    }

    /**
     * Returns Object so that both the D360Config and SdkConfig callers can cast the result to
     * their own type.
     */
    private Object getConfig(String configJson, Class<?> clazz) {
        try {
            Object config;
            // Nothing stored means defaults. The class needs a public no-argument constructor;
            // otherwise getConstructor throws NoSuchMethodException and the method returns null.
            if (StringUtils.isEmpty(configJson)) {
                Constructor<?> constructor = clazz.getConstructor();
                Logger.debug("Getting default config %s", clazz.getSimpleName());
                config = constructor.newInstance();
            } else {
                Logger.debug("Getting cached config %s", clazz.getSimpleName());
                // Parse errors from malformed JSON are not among the caught exceptions, so they
                // reach the caller.
                config = gson.fromJson(configJson, clazz);
            }
            return config;
        } catch (IllegalAccessException e) {
            Logger.error(e, "Exception getting config instance %s", clazz.getSimpleName());
        } catch (InstantiationException e) {
            Logger.error(e, "Exception getting config instance %s", clazz.getSimpleName());
        } catch (NoSuchMethodException e) {
            Logger.error(e, "Exception getting config instance %s", clazz.getSimpleName());
        } catch (InvocationTargetException e) {
            Logger.error(e, "Exception getting config instance %s", clazz.getSimpleName());
        }
        return null;
    }

    @Override
    public SdkConfig getAppConfig(LogDestination logType) throws D360Exception {
        // Same lookup as for sensors: the stored JSON is keyed by the destination's getName().
        String logTypeString = prefs.getString(logType.getName());
        Class<?> clazz;

        switch (logType) {
            case KINESIS: {
                clazz = KinesisConfig.class;
                break;
            }
            case LOG: {
                clazz = LogConfig.class;
                break;
            }
            case SESSION: {
                clazz = SessionConfig.class;
                break;
            }
            // Thrown for any destination other than KINESIS, LOG and SESSION.
            default: {
                throw new D360Exception(errorTag, "Unknown config type '" + logType.getName() + "'", D360ExceptionErrorCode.UNKNOWN_ERROR);
            }
        }

        // A null from getConfig passes through this cast unchanged.
        return (SdkConfig) getConfig(logTypeString, clazz);
    }

    /**
     * Package-private; ConfigSourceFactory in this package is what constructs it.
     */
    ConfigSourceImpl(D360SharedPrefs prefs) {
        this.prefs = prefs;
    }
}
