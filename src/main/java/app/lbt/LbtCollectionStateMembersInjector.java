/*
 * Static setters that a dependency-injection component uses to fill each @Inject field of
 * LbtCollectionState. Each one writes one package-private field directly, which works because this
 * class shares the app.lbt package.
 */
package app.lbt;

import android.content.Context;

import app.rx.AuthManager;
import app.sensor2.SensorService;
import app.tracking.TrackingService;

import dagger.MembersInjector;

import javax.inject.Provider;

public abstract class LbtCollectionStateMembersInjector implements MembersInjector<LbtCollectionState> {
    public static void injectAuthManager(LbtCollectionState instance, AuthManager authManager) {
        instance.authManager = authManager;
    }

    public static void injectContext(LbtCollectionState instance, Context context) {
        instance.context = context;
    }

    public static void injectPreferences(LbtCollectionState instance, TrackingService preferences) {
        instance.preferences = preferences;
    }

    /**
     * The Provider is stored unchanged; get() is not called until the internal listeners are
     * subscribed.
     */
    public static void injectDataProvider(LbtCollectionState instance, Provider dataProvider) {
        instance.dataProvider = dataProvider;
    }

    public static void injectSensorService(LbtCollectionState instance, SensorService sensorService) {
        instance.sensorService = sensorService;
    }
}
