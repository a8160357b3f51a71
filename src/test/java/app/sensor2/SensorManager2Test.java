/*
 * Exercises SensorManager2 against Robolectric's shadow sensor manager and broadcasts. The first
 * test covers subscribe's argument checks: a null listener, a null config or a config of another
 * sensor type give INVALID_PARAMETER, and a sensor the device lacks gives SENSOR_UNAVAILABLE. The
 * second test registers a shadow accelerometer, pushes one event and checks that x, y and z reach
 * the listener, and that unsubscribe removes the platform listener. It then sends battery
 * broadcasts and checks that a repeated identical reading is delivered only once.
 */
package app.sensor2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;

import androidx.startup.InitializationProvider;

import com.evtenex.driver360.D360Exception;
import com.evtenex.driver360.D360ExceptionErrorCode;
import com.evtenex.driver360.D360SensorListener;
import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.domain.config.D360AccelerometerConfig;
import com.evtenex.driver360.domain.config.D360BatteryConfig;
import com.evtenex.driver360.domain.config.D360Config;
import com.evtenex.driver360.domain.config.D360GyroscopeConfig;
import com.evtenex.driver360.domain.data.D360AccelerometerData;
import com.evtenex.driver360.domain.data.D360BatteryData;
import com.evtenex.driver360.domain.data.D360SensorData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The sensor service as LocationModule builds it: new SensorManager2(context).
 */
@RunWith(RobolectricTestRunner.class)
public class SensorManager2Test {

    /**
     * Returns the error code of the D360Exception that subscribe throws. If subscribe returns
     * normally the test fails; fail throws, so the trailing null only satisfies the compiler.
     */
    private static D360ExceptionErrorCode subscribeError(SensorManager2 sensorService, D360SensorType type,
                                                         D360SensorListener listener, D360Config config) {
        try {
            sensorService.subscribe(type, listener, config);
        } catch (D360Exception e) {
            return e.getErrorCode();
        }
        fail("subscribe accepted " + type);
        return null;
    }

    /**
     * Polls up to 200 times, about 2 s, running main-looper tasks between 10 ms sleeps, because
     * data may arrive on another thread. It returns silently on timeout, so callers assert the
     * size or index into the list themselves.
     */
    private static void awaitSize(List<?> list, int size) throws InterruptedException {
        for (int i = 0; i < 200 && list.size() < size; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void subscribeRefusesBadArgumentsAndMissingSensor() {
        SensorManager2 sensorService = new SensorManager2(RuntimeEnvironment.getApplication());
        D360SensorListener listener = (type, data) -> { };

        assertEquals(D360ExceptionErrorCode.INVALID_PARAMETER,
                subscribeError(sensorService, D360SensorType.BATTERY, null, new D360BatteryConfig()));
        assertEquals(D360ExceptionErrorCode.INVALID_PARAMETER,
                subscribeError(sensorService, D360SensorType.BATTERY, listener, null));
        // An accelerometer config passed for the battery type counts as a bad parameter, so the
        // config's type must match the sensor type.
        assertEquals(D360ExceptionErrorCode.INVALID_PARAMETER,
                subscribeError(sensorService, D360SensorType.BATTERY, listener, new D360AccelerometerConfig()));
        // No gyroscope feature on this device.
        assertEquals(D360ExceptionErrorCode.SENSOR_UNAVAILABLE,
                subscribeError(sensorService, D360SensorType.GYROSCOPE, listener, new D360GyroscopeConfig()));
    }

    @Test
    public void nativeAndBroadcastSensorsDeliverData() throws Exception {
        // Runs the androidx startup initializers under the SDK's authority before anything is
        // subscribed.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.evtenex.driver360.androidx-startup");
        Context context = RuntimeEnvironment.getApplication();
        // Both the feature flag and a registered shadow sensor are set up for the accelerometer;
        // the first test, which had neither for the gyroscope, got SENSOR_UNAVAILABLE.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
        ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        SensorManager2 sensorService = new SensorManager2(context);
        // A CopyOnWriteArrayList is used because the listener may add data on another thread while
        // awaitSize reads the size.
        List<D360SensorData> received = new CopyOnWriteArrayList<>();
        D360SensorListener listener = (type, data) -> received.add(data);

        sensorService.subscribe(D360SensorType.ACCELEROMETER, listener, new D360AccelerometerConfig());
        // The values 1, 2 and 9.8 map in order to x, y and z, checked below with a delta of 0, so
        // the floats must pass through unchanged.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{1f, 2f, 9.8f}).setTimestamp(1000L).build());
        awaitSize(received, 1);
        D360AccelerometerData xyz = (D360AccelerometerData) received.get(0);
        assertEquals(1f, xyz.getX(), 0f);
        assertEquals(2f, xyz.getY(), 0f);
        assertEquals(9.8f, xyz.getZ(), 0f);
        sensorService.unsubscribe(D360SensorType.ACCELEROMETER, listener);
        // An empty listener list after unsubscribe shows that the platform listener added by the
        // only subscription was removed.
        assertTrue(sensors.getListeners().isEmpty());

        received.clear();
        sensorService.subscribe(D360SensorType.BATTERY, listener, new D360BatteryConfig());
        // Level 42 with status CHARGING; isCharging is expected true from that status alone.
        Intent charging = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        context.sendBroadcast(charging);
        // An unchanged reading is dropped; only the change to 41 follows.
        context.sendBroadcast(charging);
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 41)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // Three broadcasts give two deliveries: the second identical 42/charging intent is
        // filtered out, so the list holds exactly 2, with 41 from the DISCHARGING intent second.
        awaitSize(received, 2);
        assertEquals(2, received.size());
        assertEquals(42, ((D360BatteryData) received.get(0)).getLevel());
        assertTrue(((D360BatteryData) received.get(0)).isCharging());
        assertEquals(41, ((D360BatteryData) received.get(1)).getLevel());
        sensorService.unsubscribe(D360SensorType.BATTERY, listener);
    }
}
