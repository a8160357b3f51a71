/*
 * Supplies the uncalibrated-gyroscope name and type to the shared native-sensor base and maps each
 * SensorEvent, with its time in milliseconds, to a D360GyroscopeUncalibratedData record.
 */
package com.evtenex.driver360.domain.sensor;

import android.content.Context;
import android.hardware.SensorEvent;

import com.evtenex.driver360.D360Exception;
import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.domain.config.D360Config;
import com.evtenex.driver360.domain.data.D360AbstractSensorData;
import com.evtenex.driver360.domain.data.D360GyroscopeUncalibratedData;

public class D360GyroscopeUncalibrated extends D360AbstractNativeSensor {

    public D360GyroscopeUncalibrated(Context context, D360Config config) throws D360Exception {
        super(context, "D360GyroscopeUncalibrated", D360SensorType.GYROSCOPE_UNCALIBRATED, config);
    }


    @Override
    protected D360AbstractSensorData buildData(SensorEvent sensorEvent, long sensorEventTimeMillis) {
        // Android's uncalibrated gyroscope event carries six values: indices 0 to 2 are rotation
        // rates about x, y and z without drift compensation, and 3 to 5 are the estimated drift
        // per axis, all passed in that order.
        return new D360GyroscopeUncalibratedData(
                sensorEventTimeMillis,
                sensorEvent.values[0],
                sensorEvent.values[1],
                sensorEvent.values[2],
                sensorEvent.values[3],
                sensorEvent.values[4],
                sensorEvent.values[5]);
    }

}
