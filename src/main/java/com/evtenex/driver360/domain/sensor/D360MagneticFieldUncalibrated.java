/*
 * Maps uncalibrated magnetic-field events to D360MagneticFieldUncalibratedData for the shared
 * native-sensor base, passing the six event values and the accuracy status.
 */
package com.evtenex.driver360.domain.sensor;

import android.content.Context;
import android.hardware.SensorEvent;

import com.evtenex.driver360.D360Exception;
import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.domain.config.D360Config;
import com.evtenex.driver360.domain.data.D360AbstractSensorData;
import com.evtenex.driver360.domain.data.D360MagneticFieldUncalibratedData;

/**
 * Data provides sensor event values in micro-Tesla.  The device inertial frame is used as the reference frame.
 */
public class D360MagneticFieldUncalibrated extends D360AbstractNativeSensor {

    public D360MagneticFieldUncalibrated(Context context, D360Config config) throws D360Exception {
        super(context, "D360MagneticFieldUncalibrated", D360SensorType.MAGNETIC_FIELD_UNCALIBRATED, config);
    }


    @Override
    protected D360AbstractSensorData buildData(SensorEvent sensorEvent, long sensorEventTimeMillis) {
        // Android's uncalibrated magnetic event has six values: 0 to 2 are the field along x, y
        // and z without hard-iron correction, and 3 to 5 are the estimated hard-iron bias per
        // axis. They are passed in that order, before the accuracy status.
        return new D360MagneticFieldUncalibratedData(
                sensorEventTimeMillis,
                sensorEvent.values[0],
                sensorEvent.values[1],
                sensorEvent.values[2],
                sensorEvent.values[3],
                sensorEvent.values[4],
                sensorEvent.values[5],
                sensorEvent.accuracy);
    }

}
