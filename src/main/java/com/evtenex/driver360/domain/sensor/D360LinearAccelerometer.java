/*
 * Supplies the linear-accelerometer name and type to the shared native-sensor base and maps each
 * SensorEvent to a D360LinearAccelerometerData record.
 */
package com.evtenex.driver360.domain.sensor;

import android.content.Context;
import android.hardware.SensorEvent;

import com.evtenex.driver360.D360Exception;
import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.domain.config.D360Config;
import com.evtenex.driver360.domain.data.D360AbstractSensorData;
import com.evtenex.driver360.domain.data.D360LinearAccelerometerData;

public class D360LinearAccelerometer extends D360AbstractNativeSensor {

    public D360LinearAccelerometer(Context context, D360Config config) throws D360Exception {
        super(context, "D360LinearAccelerometer", D360SensorType.LINEAR_ACCELEROMETER, config);
    }


    @Override
    protected D360AbstractSensorData buildData(SensorEvent sensorEvent, long sensorEventTimeMillis) {
        // Copies acceleration along x, y and z with gravity excluded, in metres per second squared
        // as Android reports it; the record takes the event time in milliseconds first.
        return new D360LinearAccelerometerData(
                sensorEventTimeMillis,
                sensorEvent.values[0],
                sensorEvent.values[1],
                sensorEvent.values[2]);
    }

}
