/*
 * Contract for loading a configuration object either per sensor type or per log destination; both
 * calls may throw D360Exception.
 */
package com.evtenex.driver360.internal.data.preferences;

import com.evtenex.driver360.D360Exception;
import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.domain.config.D360Config;

import app.config.LogDestination;
import app.config.SdkConfig;

public interface ConfigSource {

    D360Config getSensorConfig(D360SensorType sensorType) throws D360Exception;

    SdkConfig getAppConfig(LogDestination logType) throws D360Exception;
}
