package app.sensor;

import dagger.MembersInjector;

import app.sensor2.SensorService;
import app.tracking.TrackingService;

import java.io.File;

public abstract class SensorRecorderInjector
    implements MembersInjector<SensorRecorder>
{
    /**
     * These static setters fill the package-visible fields that start needs, and they take effect
     * through Driver360.getComponent().inject.
     */
    public static void injectUserInfo(SensorRecorder instance, TrackingService userInfo)
    {
        instance.userInfo = userInfo;
    }

    public static void injectBaseDir(SensorRecorder instance, File baseDir)
    {
        instance.baseDir = baseDir;
    }

    public static void injectSensorManager(SensorRecorder instance, SensorService sensorService)
    {
        instance.sensorManager = sensorService;
    }
}
