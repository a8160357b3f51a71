/*
 * Maps magnetic-field events to D360MagneticFieldData for the shared native-sensor base, keeping
 * the event's accuracy status alongside the three axis readings.
 */
package com.evtenex.driver360.domain.sensor;

import android.content.Context;
import android.hardware.SensorEvent;

import com.evtenex.driver360.D360Exception;
import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.domain.config.D360Config;
import com.evtenex.driver360.domain.data.D360AbstractSensorData;
import com.evtenex.driver360.domain.data.D360MagneticFieldData;

/**
 * Data provides sensor event values in micro-Tesla.  The device inertial frame is used as the reference frame.
 */
public class D360MagneticField extends D360AbstractNativeSensor {

    public D360MagneticField(Context context, D360Config config) throws D360Exception {
        super(context, "D360MagneticField", D360SensorType.MAGNETIC_FIELD, config);
    }


    @Override
    protected D360AbstractSensorData buildData(SensorEvent sensorEvent, long sensorEventTimeMillis) {
        // Values 0 to 2 are the field along x, y and z. sensorEvent.accuracy is Android's
        // reliability status, one of the SensorManager SENSOR_STATUS constants, and is passed
        // through unchanged.
        return new D360MagneticFieldData(
                sensorEventTimeMillis,
                sensorEvent.values[0],
                sensorEvent.values[1],
                sensorEvent.values[2],
                sensorEvent.accuracy);
    }

}
