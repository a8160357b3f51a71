package adt.state;

import app.tracking.TrackingService;
import dagger.MembersInjector;

/**
 * Sets the injected field directly, so the field must stay package-visible.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public abstract class AdtDrivingStateMembersInjector implements MembersInjector {

  // Sets the logger that onDrivingEnded uses to record the end reason.
  public static void injectDrivingEventLogger(AdtDrivingState instance,
      TrackingService drivingEventLogger) {
    instance.drivingEventLogger = drivingEventLogger;
  }
}
