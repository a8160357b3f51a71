package com.evtenex.driver360.domain.sensor;

import android.content.Context;

import com.evtenex.driver360.D360Exception;
import com.evtenex.driver360.D360ExceptionErrorCode;
import com.evtenex.driver360.D360SensorListener;
import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.domain.config.D360Config;
import com.evtenex.driver360.domain.data.D360SensorData;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the listeners and config for every sensor; subclasses decide when data is emitted through
 * postData.
 */
public abstract class D360AbstractSensor implements D360Sensor {

    private final String TAG = D360AbstractSensor.class.getSimpleName();

    protected final Context applicationContext;
    final D360SensorType sensorType;
    protected D360Config config;
    /**
     * Created lazily by the first subscribe. Copy-on-write lets postData iterate on a handler
     * thread while other threads subscribe or unsubscribe.
     */
    private CopyOnWriteArrayList<D360SensorListener> listeners;

    boolean isStreaming = false;

    /**
     * Abstract method for specifying start streaming logic for sensors
     */
    @Override
    public abstract void startStreaming();

    protected D360AbstractSensor(Context context, D360SensorType sensorType, D360Config config) {
        this.applicationContext = context.getApplicationContext();
        this.sensorType = sensorType;
        this.config = config;
    }

    @Override
    public D360Config getConfig() {
        return config;
    }

    @Override
    public boolean hasSubscribers() {
        return listeners != null && listeners.size() > 0;
    }

    @Override
    public boolean isStreaming() {
        return isStreaming;
    }

    @Override
    public void onConfigChanged(D360Config config) {
        // Applies a new config by restarting, but only if the sensor is streaming; a stopped
        // sensor just keeps the new value.
        if (isStreaming) {
            stopStreaming();
            startStreaming();
        }
    }

    void postData(D360SensorData data) {
        // Throws a NullPointerException if data arrives before any subscribe call, because
        // listeners is still null.
        for (D360SensorListener listener : listeners) {
            listener.onDataChanged(sensorType, data);
        }
    }

    /**
     * Stop streaming all sensor data. Release any resources. Subclasses should reset any state here
     * to get them ready for another streaming session.
     */
    @Override
    public abstract void stopStreaming();

    @Override
    public void setConfig(D360Config config) {
        this.config = config;
        onConfigChanged(config);
    }

    @Override
    public synchronized void subscribe(D360SensorListener listener) throws D360Exception {
        // A null listener is ignored silently, but adding the same listener twice throws.
        // Synchronized, so concurrent first subscribes share the one list they create.
        if (listener != null) {
            if (listeners == null) {
                listeners = new CopyOnWriteArrayList<>();
            }
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            } else {
                throw new D360Exception(TAG, "D360SensorListener already subscribed", D360ExceptionErrorCode.UNKNOWN_ERROR);
            }
        }
    }

    @Override
    public void unsubscribe(D360SensorListener listener) {
        if (listener != null && listeners != null) {
            listeners.remove(listener);
        }
    }
}
