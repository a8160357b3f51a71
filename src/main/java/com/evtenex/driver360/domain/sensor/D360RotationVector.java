package com.evtenex.driver360.domain.sensor;

import android.content.Context;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.evtenex.driver360.D360Exception;
import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.domain.config.D360Config;
import com.evtenex.driver360.domain.data.D360AbstractSensorData;
import com.evtenex.driver360.domain.data.D360RotationVectorData;

/**
 * Data provides the quaternion (q0, q1, q2, q3) where q0 is cos(theta/2), so the rotation angle is equal to
 * 2*acos(q0), and (q1, q2, q3) are the x, y, and z axis coordinates multiplied by sin(theta/2).
 */
public class D360RotationVector extends D360AbstractNativeSensor {

    public D360RotationVector(Context context, D360Config config) throws D360Exception {
        super(context, "D360RotationVector", D360SensorType.ROTATION_VECTOR, config);
    }


    @Override
    protected D360AbstractSensorData buildData(SensorEvent sensorEvent, long sensorEventTimeMillis) {
        // Receives the rotation vector converted to a quaternion with the scalar part first.
        float[] quaternionVector = new float[4];
        // Works with either the three-value or the four-value rotation vector, since the scalar
        // term is derived when it is missing.
        SensorManager.getQuaternionFromVector(quaternionVector, sensorEvent.values);
        return new D360RotationVectorData(
                sensorEventTimeMillis,
                quaternionVector[0],
                quaternionVector[1],
                quaternionVector[2],
                quaternionVector[3]);
    }
}
