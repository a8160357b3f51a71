/*
 * Supplies the gyroscope name and type to the shared native-sensor base and maps each SensorEvent,
 * with its time already in milliseconds, to a D360GyroscopeData record.
 */
package com.evtenex.driver360.domain.sensor;

import android.content.Context;
import android.hardware.SensorEvent;

import com.evtenex.driver360.D360Exception;
import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.domain.config.D360Config;
import com.evtenex.driver360.domain.data.D360AbstractSensorData;
import com.evtenex.driver360.domain.data.D360GyroscopeData;

public class D360Gyroscope extends D360AbstractNativeSensor {

    public D360Gyroscope(Context context, D360Config config) throws D360Exception {
        super(context, "D360Gyroscope", D360SensorType.GYROSCOPE, config);
    }


    @Override
    protected D360AbstractSensorData buildData(SensorEvent sensorEvent, long sensorEventTimeMillis) {
        // Copies the rate of rotation about the device x, y and z axes in that order, in radians
        // per second as Android reports it.
        return new D360GyroscopeData(
                sensorEventTimeMillis,
                sensorEvent.values[0],
                sensorEvent.values[1],
                sensorEvent.values[2]);
    }

}
