/*
 * Dagger-style factory for TrackingServiceImpl. It stores three providers, and get() pulls a fresh
 * value from each and passes them to newInstance, so every get() call builds a new service rather
 * than reusing one.
 */
package app.tracking;

import com.evtenex.driver360.internal.data.preferences.ConfigSource;
import com.evtenex.driver360.internal.data.preferences.PrefsStore;

import app.session.TrackingContextHolder;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class TrackingServiceFactory implements Factory<TrackingServiceImpl> {
    private final Provider<ConfigSource> settingsProvider;
    private final Provider<PrefsStore> preferencesProvider;
    private final Provider<TrackingContextHolder> contextHolderProvider;

    public TrackingServiceFactory(
            Provider<? extends ConfigSource> settingsProvider,
            Provider<? extends PrefsStore> preferencesProvider,
            Provider<? extends TrackingContextHolder> contextHolderProvider) {
        // The raw casts drop the wildcard bounds so the fields can be typed exactly; the unchecked
        // suppression covers them, and they hold because each provider yields a subtype of the
        // field's type.
        this.settingsProvider = (Provider) settingsProvider;
        this.preferencesProvider = (Provider) preferencesProvider;
        this.contextHolderProvider = (Provider) contextHolderProvider;
    }

    @Override
    public TrackingServiceImpl get() {
        return newInstance(settingsProvider.get(), preferencesProvider.get(), contextHolderProvider.get());
    }

    public static TrackingServiceFactory create(
            Provider<? extends ConfigSource> settingsProvider,
            Provider<? extends PrefsStore> preferencesProvider,
            Provider<? extends TrackingContextHolder> contextHolderProvider) {
        return new TrackingServiceFactory(settingsProvider, preferencesProvider, contextHolderProvider);
    }

    /**
     * Static builder usable without providers; it can reach the package-private constructor
     * because it is in the same package.
     */
    public static TrackingServiceImpl newInstance(
            ConfigSource settings,
            PrefsStore preferences,
            TrackingContextHolder contextHolder) {
        return new TrackingServiceImpl(settings, preferences, contextHolder);
    }
}
