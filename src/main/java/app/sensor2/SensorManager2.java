/*
 * Keeps at most one live sensor object per sensor type, shared by all listeners subscribed to that
 * type. subscribe validates the listener, the config type and device support, creates the sensor
 * on the first subscription, attaches the listener and starts streaming if needed. unsubscribe
 * detaches the listener and tears the sensor down once it has no subscribers left. The sensors
 * map, keyed by enum ordinal, is the only record of what is subscribed. A single uniquely named
 * WorkManager request runs the location background worker when location or motion is subscribed
 * without any location permission, and each successful unsubscribe cancels that work if it is
 * running.
 */
package app.sensor2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.work.BackoffPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.evtenex.driver360.D360Exception;
import com.evtenex.driver360.D360ExceptionErrorCode;
import com.evtenex.driver360.D360SensorListener;
import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.domain.config.D360AccelerometerConfig;
import com.evtenex.driver360.domain.config.D360BarometerConfig;
import com.evtenex.driver360.domain.config.D360BatteryConfig;
import com.evtenex.driver360.domain.config.D360BluetoothConfig;
import com.evtenex.driver360.domain.config.D360Config;
import com.evtenex.driver360.domain.config.D360GyroscopeConfig;
import com.evtenex.driver360.domain.config.D360GyroscopeUncalibratedConfig;
import com.evtenex.driver360.domain.config.D360LinearAccelerometerConfig;
import com.evtenex.driver360.domain.config.D360LocationConfig;
import com.evtenex.driver360.domain.config.D360LocationModeConfig;
import com.evtenex.driver360.domain.config.D360MagneticFieldConfig;
import com.evtenex.driver360.domain.config.D360MagneticFieldUncalibratedConfig;
import com.evtenex.driver360.domain.config.D360MotionConfig;
import com.evtenex.driver360.domain.config.D360PhoneCallsConfig;
import com.evtenex.driver360.domain.config.D360PowerConfig;
import com.evtenex.driver360.domain.config.D360RotationVectorConfig;
import com.evtenex.driver360.domain.config.D360WifiConfig;
import com.evtenex.driver360.domain.sensor.D360AbstractSensor;
import com.evtenex.driver360.domain.sensor.D360Accelerometer;
import com.evtenex.driver360.domain.sensor.D360Barometer;
import com.evtenex.driver360.domain.sensor.D360Battery;
import com.evtenex.driver360.domain.sensor.D360Bluetooth;
import com.evtenex.driver360.domain.sensor.D360Gyroscope;
import com.evtenex.driver360.domain.sensor.D360GyroscopeUncalibrated;
import com.evtenex.driver360.domain.sensor.D360LinearAccelerometer;
import com.evtenex.driver360.domain.sensor.D360Location;
import com.evtenex.driver360.domain.sensor.D360LocationMode;
import com.evtenex.driver360.domain.sensor.D360MagneticField;
import com.evtenex.driver360.domain.sensor.D360MagneticFieldUncalibrated;
import com.evtenex.driver360.domain.sensor.D360Motion;
import com.evtenex.driver360.domain.sensor.D360PhoneCalls;
import com.evtenex.driver360.domain.sensor.D360Power;
import com.evtenex.driver360.domain.sensor.D360RotationVector;
import com.evtenex.driver360.domain.sensor.D360Wifi;
import com.evtenex.driver360.domain.sensor.LocationBackgroundWorker;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.util.DeviceInfo;

import logging.Logger;

public class SensorManager2 implements SensorService {
  private final Context context;
  /**
   * A raw SparseArray from sensor-type ordinal to sensor object. The presence of a key is what
   * isSubscribed tests, and getSensor casts values back when reading them.
   */
  private final SparseArray sensors;
  private final String tag = "a";
  /**
   * One unique work name ties the enqueue, the status query and the cancel to the same work chain.
   */
  private final String uniqueWorkName = "D360SENSOR_WORK_REQUEST";

  private boolean isSubscribed(D360SensorType sensorType) {
    return sensors.get(sensorType.ordinal()) != null;
  }

  /**
   * Blocks the calling thread on the Future until WorkManager answers. If the query fails or is
   * interrupted, the list stays empty and the method returns false. Only the RUNNING state counts,
   * so work that is ENQUEUED or BLOCKED also reports false and can be enqueued again.
   */
  private boolean isWorkRunning() {
    WorkManager instance = WorkManager.getInstance(context);
    Future<List<WorkInfo>> workInfosForUniqueWork = instance.getWorkInfosForUniqueWork(uniqueWorkName);
    List<WorkInfo> workInfos = Collections.emptyList();

    try {
      workInfos = workInfosForUniqueWork.get();
    } catch (ExecutionException exception) {
      exception.printStackTrace();
    } catch (InterruptedException exception) {
      exception.printStackTrace();
    }

    for(WorkInfo workInfo : workInfos) {
      Logger.info("found workInfo "+workInfo.getId()+workInfo.getState()+workInfo.getTags());
      if(workInfo.getState() == WorkInfo.State.RUNNING) {
        return true;
      }
    }

    return false;
  }

  /**
   * Only location and motion subscriptions ever start the worker, and only when no run is already
   * in progress.
   */
  private void startWorkIfNeeded(D360SensorType sensorType) {

    if(!isWorkRunning() &&
            (sensorType == D360SensorType.LOCATION || sensorType == D360SensorType.MOTION_ACTIVITY)) {
      enqueueWork(context);
    }
  }

  /**
   * Cancels the running chain by the unique name it was enqueued under.
   */
  private void cancelWork() {
    if(isWorkRunning()) {
      WorkManager.getInstance(context).cancelUniqueWork(uniqueWorkName);
    }
  }

  /**
   * Each type accepts only its own config class. An enum constant with no case here reaches the
   * throw below instead of returning false.
   */
  private boolean configMatches(D360SensorType sensorType, D360Config config) throws D360Exception {
    switch (sensorType) {
      case LOCATION:
        return config instanceof D360LocationConfig;
      case MOTION_ACTIVITY:
        return config instanceof D360MotionConfig;
      case ACCELEROMETER:
        return config instanceof D360AccelerometerConfig;
      case LINEAR_ACCELEROMETER:
        return config instanceof D360LinearAccelerometerConfig;
      case GYROSCOPE:
        return config instanceof D360GyroscopeConfig;
      case GYROSCOPE_UNCALIBRATED:
        return config instanceof D360GyroscopeUncalibratedConfig;
      case MAGNETIC_FIELD:
        return config instanceof D360MagneticFieldConfig;
      case MAGNETIC_FIELD_UNCALIBRATED:
        return config instanceof D360MagneticFieldUncalibratedConfig;
      case ROTATION_VECTOR:
        return config instanceof D360RotationVectorConfig;
      case BAROMETER:
        return config instanceof D360BarometerConfig;
      case BATTERY:
        return config instanceof D360BatteryConfig;
      case LOCATION_MODE:
        return config instanceof D360LocationModeConfig;
      case POWER:
        return config instanceof D360PowerConfig;
      case BLUETOOTH:
        return config instanceof D360BluetoothConfig;
      case WIFI:
        return config instanceof D360WifiConfig;
      case PHONE_CALLS:
        return config instanceof D360PhoneCallsConfig;
    }

    throw new D360Exception(tag, "Unknown sensor type '" + sensorType.getName() + "'",
            D360ExceptionErrorCode.UNKNOWN_ERROR);
  }

  /**
   * Covers the same cases as configMatches. Both switches must list a sensor type, or subscribe
   * throws for it.
   */
  private D360AbstractSensor createSensor(D360SensorType sensorType, D360Config config) throws
          D360Exception {
    switch (sensorType) {
      case LOCATION:
        return new D360Location(context, config);
      case MOTION_ACTIVITY:
        return new D360Motion(context, config);
      case ACCELEROMETER:
        return new D360Accelerometer(context, config);
      case LINEAR_ACCELEROMETER:
        return new D360LinearAccelerometer(context, config);
      case GYROSCOPE:
        return new D360Gyroscope(context, config);
      case GYROSCOPE_UNCALIBRATED:
        return new D360GyroscopeUncalibrated(context, config);
      case MAGNETIC_FIELD:
        return new D360MagneticField(context, config);
      case MAGNETIC_FIELD_UNCALIBRATED:
        return new D360MagneticFieldUncalibrated(context, config);
      case ROTATION_VECTOR:
        return new D360RotationVector(context, config);
      case BAROMETER:
        return new D360Barometer(context, config);
      case BATTERY:
        return new D360Battery(context, config);
      case LOCATION_MODE:
        return new D360LocationMode(context, config);
      case POWER:
        return new D360Power(context, config);
      case BLUETOOTH:
        return new D360Bluetooth(context, config);
      case WIFI:
        return new D360Wifi(context, config);
      case PHONE_CALLS:
        return new D360PhoneCalls(context, config);
    }

    throw new D360Exception(tag, "Unknown sensor type '" + sensorType.getName() + "'",
            D360ExceptionErrorCode.UNKNOWN_ERROR);
  }

  /**
   * APPEND_OR_REPLACE chains the new request after any existing work under the same name, or
   * replaces that chain if it has failed or been cancelled. Linear backoff at 10000 ms makes
   * retries wait about 10 s, 20 s, 30 s and so on.
   */
  private void enqueueWork(Context context) {
    OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(LocationBackgroundWorker.class)
            .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
            .build();

    WorkManager instance = WorkManager.getInstance(context);
    instance.enqueueUniqueWork(uniqueWorkName, ExistingWorkPolicy.APPEND_OR_REPLACE, workRequest);
  }

  public SensorManager2(Context context) {
    this.context = context;
    this.sensors = new SparseArray();
  }

  /**
   * Returns null when the type has no entry. subscribe fills the entry before calling this, and
   * unsubscribe checks isSubscribed first.
   */
  private D360AbstractSensor getSensor(D360SensorType sensorType) {
    return (D360AbstractSensor)this.sensors.get(sensorType.ordinal());
  }

  /**
   * Check if a sensor is available to the current device.
   * @param sensorType D360SensorType
   * @return boolean
   * @throws D360Exception
   */
  @Override
  public boolean isAvailable(D360SensorType sensorType) throws D360Exception {
    PackageManager packageManager = context.getPackageManager();
    // Battery, location mode, power, Bluetooth, Wi-Fi and phone calls are reported available
    // unconditionally. Hardware sensors defer to package manager features, with rotation vector
    // tied to the gyroscope feature, and motion activity depends on Play services.
    switch (sensorType) {
      case LOCATION:
        return packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION);
      case MOTION_ACTIVITY:
        return DeviceInfo.isPlayServicesAvailable(context);
      case BATTERY:
      case LOCATION_MODE:
      case POWER:
      case BLUETOOTH:
      case WIFI:
      case PHONE_CALLS:
        return true;
      case ACCELEROMETER:
      case LINEAR_ACCELEROMETER:
        return packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
      case GYROSCOPE:
        return packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);
      case GYROSCOPE_UNCALIBRATED:
        return packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);
      case MAGNETIC_FIELD:
        return packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS);
      case MAGNETIC_FIELD_UNCALIBRATED:
        return packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS);
      case ROTATION_VECTOR:
        return packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);
      case BAROMETER:
        return packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_BAROMETER);
    }

    // This is reached only by enum constants that have no case above.
    throw new D360Exception(tag, "Unknown sensor type '" + sensorType.getName() + "'",
            D360ExceptionErrorCode.UNKNOWN_ERROR);
  }

  /**
   * Start receiving updates for a given sensor from the current device.
   * @param sensorType D360SensorType of the sensor.
   * @param sensorListener D360SensorListener to notify when a sensor has an update.
   * @param config {@link D360Config} for the sensor.
   * @throws D360Exception
   */
  @Override
  public void subscribe(D360SensorType sensorType, D360SensorListener sensorListener,
                        D360Config config)
          throws D360Exception {
    // The checks run in a fixed order: null listener, null config, config mismatch, then missing
    // hardware. Nothing is created or stored until all of them pass.
    if (sensorListener == null) {
      throw new D360Exception(tag, "sensorListener must not be null",
              D360ExceptionErrorCode.INVALID_PARAMETER);
    }

    if (config == null) {
      throw new D360Exception(tag, "config must not be null",
              D360ExceptionErrorCode.INVALID_PARAMETER);
    }

    if (!this.configMatches(sensorType, config)) {
      throw new D360Exception(tag, "config does not match sensor type",
              D360ExceptionErrorCode.INVALID_PARAMETER);
    }

    if (!this.isAvailable(sensorType)) {
      throw new D360Exception(tag, "Sensor is unavailable on this device " + sensorType.getName(),
              D360ExceptionErrorCode.SENSOR_UNAVAILABLE);
    }

    // The config is used only here, when the sensor is first created. Later subscriptions for the
    // same type must still pass the type check, but they do not change the running sensor's
    // config.
    if (!this.isSubscribed(sensorType)) {
      D360AbstractSensor sensor = this.createSensor(sensorType, config);
      sensors.put(sensorType.ordinal(), sensor);

      // Neither location permission is granted: schedule the background worker instead
      if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) !=
              PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context,
              Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        startWorkIfNeeded(sensorType);
      }
    }

    // Every listener, whether first or repeat, is attached to the one shared sensor for this type.
    D360AbstractSensor sensor = getSensor(sensorType);
    sensor.subscribe(sensorListener);
    Logger.debug("Subscribed sensor: %s", sensorType.getName());

    // Streaming starts once per sensor, and later subscribers join the existing stream.
    if (!sensor.isStreaming()) {
      sensor.startStreaming();
    }
  }

  /**
   * Stop receiving updates for a given sensor from the current device.
   * @param sensorType D360SensorType of the sensor.
   * @param sensorListener D360SensorListener.
   * @throws D360Exception
   */
  @Override
  public void unsubscribe(D360SensorType sensorType, D360SensorListener sensorListener)
          throws D360Exception {
    // Unsubscribing a type that was never subscribed throws. An unknown listener on a subscribed
    // type is passed through to the sensor's own unsubscribe.
    if (sensorListener == null) {
      throw new D360Exception(tag, "sensorListener must not be null",
              D360ExceptionErrorCode.INVALID_PARAMETER);
    } else if (!this.isSubscribed(sensorType)) {
      throw new D360Exception(tag,
              "Cannot unsubscribe a sensor that has not previously been subscribed",
              D360ExceptionErrorCode.UNKNOWN_ERROR);
    } else {
      // This cancel runs on every successful unsubscribe, for any sensor type, even when other
      // listeners remain.
      cancelWork();
      D360AbstractSensor sensor = getSensor(sensorType);
      sensor.unsubscribe(sensorListener);
      Logger.debug("Unsubscribed sensor: %s", sensorType.getName());

      // When the last listener leaves, the map entry is dropped before streaming stops. A later
      // subscribe therefore builds a fresh sensor using its own config.
      if (!sensor.hasSubscribers()) {
        sensors.remove(sensorType.ordinal());
        sensor.stopStreaming();
      }

    }
  }
}
