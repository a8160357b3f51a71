/*
 * Supplies NotificationSender instances through NotificationModule.createSender, which builds a
 * NotificationPublisher from the context and the TrackingService config.
 */
package app.inject;

import android.content.Context;

import app.tracking.TrackingService;
import notify.NotificationSender;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory; context and config are fetched on every get(), and a new sender is built each
 * time.
 */
public final class NotificationModuleSenderFactory implements Factory<NotificationSender> {
    private final NotificationModule module;

    private final Provider<Context> contextProvider;

    private final Provider<TrackingService> configProvider;

    public NotificationModuleSenderFactory(NotificationModule module, Provider<Context> contextProvider, Provider<TrackingService> configProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
    }

    @Override
    public NotificationSender get() {
        // Each get() builds a new publisher, so callers that need one shared sender have to scope
        // or cache it outside this factory.
        return provideSender(module, contextProvider.get(), configProvider.get());
    }

    public static NotificationModuleSenderFactory create(NotificationModule module, Provider<Context> contextProvider, Provider<TrackingService> configProvider) {
        return new NotificationModuleSenderFactory(module, contextProvider, configProvider);
    }

    /**
     * Static entry point for callers that already hold a context and config. A null from
     * createSender throws NullPointerException.
     */
    public static NotificationSender provideSender(NotificationModule instance, Context context, TrackingService config) {
        return Preconditions.checkNotNullFromProvides(instance.createSender(context, config));
    }
}
