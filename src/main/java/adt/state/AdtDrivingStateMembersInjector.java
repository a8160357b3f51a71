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

  // Sets the tracking service that onDrivingEnded uses to record the end reason.
  public static void injectTrackingService(AdtDrivingState instance,
      TrackingService trackingService) {
    instance.trackingService = trackingService;
  }
}
