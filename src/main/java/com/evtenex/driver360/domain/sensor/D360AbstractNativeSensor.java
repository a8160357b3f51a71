package com.evtenex.driver360.domain.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.evtenex.driver360.D360Exception;
import com.evtenex.driver360.D360ExceptionErrorCode;
import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.domain.config.D360AbstractNativeConfig;
import com.evtenex.driver360.domain.config.D360Config;
import com.evtenex.driver360.domain.data.D360AbstractSensorData;

import java.util.concurrent.TimeUnit;

import logging.Logger;

/**
 * Base for hardware sensors: listens on a dedicated looper thread and turns event timestamps into
 * epoch millis.
 */
abstract class D360AbstractNativeSensor extends D360AbstractSensor {

    private final String TAG;
    private final SensorManager mSensorManager;
    private final Sensor mSensor;
    private final SensorEventListener mSensorEventListener;
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    /**
     * Zero means no anchor yet; the first event after a start sets both values.
     */
    private long firstSensorEventTimeMillis = 0;
    private long firstSensorEventTimeNanos = 0;

    D360AbstractNativeSensor(Context context, String tag, D360SensorType type, D360Config config) throws D360Exception {
        super(context, type, config);
        TAG = tag;
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null if the device has no such sensor; registration then fails
        // and only an error is logged.
        mSensor = mSensorManager.getDefaultSensor(getNativeSensorType(type));
        mSensorEventListener = new SensorEventListener() {
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                // NO OP
            }

            @Override
            public void onSensorChanged(SensorEvent event) {
                // Must run before calculateSensorEventTimeMillis so that the first event gets an
                // elapsed time of zero.
                setFirstSensorEventTimes(event);
                long sensorEventTimeMillis = calculateSensorEventTimeMillis(event);
                D360AbstractSensorData data = buildData(event, sensorEventTimeMillis);
                postData(data);
            }
        };
    }

    /**
     * Calculate the time the asynchronous sensor event occurred based on when the first sensor event
     * was received, in millis
     * @param event sensor event
     * @return event occurrence time in epoch millis
     */
    private long calculateSensorEventTimeMillis(SensorEvent event) {
        // Event timestamps count nanoseconds since boot, so the gap from the first event is added
        // to the wall-clock time of that first event. For example, an anchor at 1000 ms and an
        // event 5,000,000 ns later gives 1005 ms.
        long eventTimeElapsedNanos = event.timestamp - firstSensorEventTimeNanos;
        long eventTimeElapsedMillis = TimeUnit.NANOSECONDS.toMillis(eventTimeElapsedNanos);
        return firstSensorEventTimeMillis + eventTimeElapsedMillis;
    }

    private int getNativeSensorType(D360SensorType d360SensorType) throws D360Exception {
        int nativeSensor;
        switch (d360SensorType) {
            case ACCELEROMETER:
                nativeSensor = Sensor.TYPE_ACCELEROMETER;
                break;

            case LINEAR_ACCELEROMETER:
                nativeSensor = Sensor.TYPE_LINEAR_ACCELERATION;
                break;

            case GYROSCOPE:
                nativeSensor = Sensor.TYPE_GYROSCOPE;
                break;

            case GYROSCOPE_UNCALIBRATED:
                nativeSensor = Sensor.TYPE_GYROSCOPE_UNCALIBRATED;
                break;

            case MAGNETIC_FIELD:
                nativeSensor = Sensor.TYPE_MAGNETIC_FIELD;
                break;

            case MAGNETIC_FIELD_UNCALIBRATED:
                nativeSensor = Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED;
                break;

            case ROTATION_VECTOR:
                nativeSensor = Sensor.TYPE_ROTATION_VECTOR;
                break;

            case BAROMETER:
                nativeSensor = Sensor.TYPE_PRESSURE;
                break;

            default:
                // Sensor types that are not native, such as battery or Bluetooth, reach this
                // branch, so the constructor throws for them.
                throw new D360Exception(TAG, "Unknown sensor type: " + d360SensorType.getName(), D360ExceptionErrorCode.UNKNOWN_ERROR);
        }
        return nativeSensor;
    }

    /**
     * Reset first event timestamps, so they may be recalculated on next sensor stream start
     */
    private void resetFirstEventTimes() {
        firstSensorEventTimeMillis = 0;
        firstSensorEventTimeNanos = 0;
    }

    /**
     * Sets the first sensor event times based on the first event's timestamp and the system time
     * it was received
     * @param event sensor event
     */
    private void setFirstSensorEventTimes(SensorEvent event) {
        // Each anchor is set only while it is still zero; a real event timestamp of 0 would be
        // replaced on the next event.
        if (firstSensorEventTimeMillis == 0) {
            firstSensorEventTimeMillis = System.currentTimeMillis();
        }
        if (firstSensorEventTimeNanos == 0) {
            firstSensorEventTimeNanos = event.timestamp;
        }
    }

    /**
     * Initialize required handlers/threads
     */
    private void startHandlers() {
        mHandlerThread = new HandlerThread(TAG + HandlerThread.class.getSimpleName());
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    /**
     * Clean up required handlers/threads
     */
    private void stopHandlers() {
        if (mHandlerThread != null && mHandlerThread.isAlive()) {
            Logger.d("%s sensor event handler thread quit safely result: %s", sensorType.getName(), mHandlerThread.quitSafely());
        }
    }

    @Override
    public void startStreaming() {
        // isStreaming is set to true before registering and back to false if registration fails.
        isStreaming = true;
        startHandlers();
        // The config must be a D360AbstractNativeConfig, otherwise this cast throws
        // ClassCastException.
        D360AbstractNativeConfig config = (D360AbstractNativeConfig) this.config;
        // Passing mHandler delivers callbacks on the thread just started, so it must be created
        // before this call.
        boolean didRegister = mSensorManager.registerListener(mSensorEventListener, mSensor, config.getSamplingRate(), mHandler);
        if (!didRegister) {
            Logger.e("Sensor not registered: %s", sensorType.getName());
            isStreaming = false;
            stopHandlers();
        }
    }

    @Override
    public void stopStreaming() {
        isStreaming = false;
        mSensorManager.unregisterListener(mSensorEventListener);
        stopHandlers();
        // Cleared so the next start takes a new wall-clock anchor instead of reusing the old one.
        resetFirstEventTimes();
    }

    /**
     * Build and return the sensor data POJO
     * @param event sensor event
     * @param sensorEventTimeMillis time, in epoch millis, the sensor data was streamed
     * @return sensor data POJO
     */
    protected abstract D360AbstractSensorData buildData(SensorEvent event, long sensorEventTimeMillis);
}
