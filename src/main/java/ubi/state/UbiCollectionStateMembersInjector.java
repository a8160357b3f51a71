package ubi.state;

import app.tracking.TrackingService;
import dagger.MembersInjector;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public abstract class UbiCollectionStateMembersInjector implements MembersInjector {

  // Fills the public logger field; onEnter still allows it to be null.
  public static void injectDrivingEventLogger(UbiCollectionState instance,
      TrackingService drivingEventLogger) {
    instance.drivingEventLogger = drivingEventLogger;
  }
}
