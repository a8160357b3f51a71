package ubi.state;

import app.tracking.TrackingService;
import dagger.MembersInjector;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public abstract class UbiCollectionStateMembersInjector implements MembersInjector {

  // Fills the public tracking service field; onEnter still allows it to be null.
  public static void injectTrackingService(UbiCollectionState instance,
      TrackingService trackingService) {
    instance.trackingService = trackingService;
  }
}
