/*
 * Pressure sensor wrapper: the parent maps BAROMETER to Sensor.TYPE_PRESSURE and hands each event
 * here to become a D360BarometerData.
 */
package com.evtenex.driver360.domain.sensor;

import android.content.Context;
import android.hardware.SensorEvent;

import com.evtenex.driver360.D360Exception;
import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.domain.config.D360Config;
import com.evtenex.driver360.domain.data.D360AbstractSensorData;
import com.evtenex.driver360.domain.data.D360BarometerData;

public class D360Barometer extends D360AbstractNativeSensor {
    public D360Barometer(Context context, D360Config config) throws D360Exception {
        super(context, D360Barometer.class.getSimpleName(), D360SensorType.BAROMETER, config);
    }

    @Override
    protected D360AbstractSensorData buildData(SensorEvent event, long sensorEventTimeMillis) {
        // A pressure event carries a single value, so only values[0] is read; the time is the
        // parent's epoch-millis estimate.
        return new D360BarometerData(sensorEventTimeMillis, event.values[0]);
    }
}
