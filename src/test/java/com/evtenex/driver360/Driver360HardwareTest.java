/*
 * Adds sensors one at a time to Robolectric's sensor manager and checks the hardware verdict after
 * each step: false with none, still false with only an accelerometer, and true once a gyroscope
 * joins it.
 */
package com.evtenex.driver360;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class Driver360HardwareTest {

    @Test
    public void hardwareValidOnlyWithAccelerometerAndGyroscope() {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.evtenex.driver360.androidx-startup");
        Context context = RuntimeEnvironment.getApplication();
        Driver360Sdk sdk = Driver360.getSdk(context);
        ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));

        // A fresh Robolectric sensor manager has no sensors registered.
        assertFalse(sdk.isPhoneHardwareValid());
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        assertFalse(sdk.isPhoneHardwareValid());
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        // Only the pair is tested; a gyroscope on its own is not.
        assertTrue(sdk.isPhoneHardwareValid());
    }
}
