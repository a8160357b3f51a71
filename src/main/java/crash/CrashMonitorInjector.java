/*
 * Static setters that assign CrashMonitor's four injected dependencies straight into its
 * package-private fields, which is why both classes share a package. The class is abstract and
 * implements MembersInjector, so a concrete subclass must supply injectMembers.
 */
package crash;

import app.sensor2.SensorService;
import app.tracking.TrackingService;
import app.upload.DefaultSessionUploader;

import dagger.MembersInjector;

import java.io.File;

public abstract class CrashMonitorInjector implements MembersInjector<CrashMonitor>
{
  public static void injectConfig(CrashMonitor instance, TrackingService config) {
    instance.config = config;
  }

  public static void injectCrashDirectory(CrashMonitor instance, File crashDirectory) {
    instance.crashDirectory = crashDirectory;
  }

  public static void injectSensorManager(CrashMonitor instance, SensorService sensorManager) {
    instance.sensorManager = sensorManager;
  }

  public static void injectCrashUploader(CrashMonitor instance, DefaultSessionUploader crashUploader) {
    instance.crashUploader = crashUploader;
  }
}
