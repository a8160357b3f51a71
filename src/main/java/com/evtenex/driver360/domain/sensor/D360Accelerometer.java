/*
 * Accelerometer wrapper: the parent class registers a listener for Sensor.TYPE_ACCELEROMETER and,
 * for each event, calls buildData with a wall-clock time derived from the first event.
 */
package com.evtenex.driver360.domain.sensor;

import android.content.Context;
import android.hardware.SensorEvent;

import com.evtenex.driver360.D360Exception;
import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.domain.config.D360Config;
import com.evtenex.driver360.domain.data.D360AbstractSensorData;
import com.evtenex.driver360.domain.data.D360AccelerometerData;

public class D360Accelerometer extends D360AbstractNativeSensor {
    public D360Accelerometer(Context context, D360Config config) throws D360Exception {
        super(context, D360Accelerometer.class.getSimpleName(), D360SensorType.ACCELEROMETER, config);
    }

    @Override
    protected D360AbstractSensorData buildData(SensorEvent event, long sensorEventTimeMillis) {
        // Copies the three axis values at indexes 0 to 2; the passed epoch-millis time is used
        // instead of the event's own nanosecond timestamp.
        return new D360AccelerometerData(sensorEventTimeMillis, event.values[0], event.values[1], event.values[2]);
    }
}
