/*
 * Combines config lookup, preference storage and tracking-context holding into one service type.
 */
package app.tracking;

import com.evtenex.driver360.internal.data.preferences.ConfigSource;
import com.evtenex.driver360.internal.data.preferences.PrefsStore;

import app.session.TrackingContextHolder;

public interface TrackingService extends ConfigSource, PrefsStore, TrackingContextHolder {
}
