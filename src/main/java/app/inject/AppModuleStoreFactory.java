/*
 * Supplies a Clock by asking AppModule.createClock, which returns a new StoreImpl each time, so
 * get() never reuses an earlier instance. A null result throws a NullPointerException.
 */
package app.inject;

import app.util.Clock;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModuleStoreFactory implements Factory<Clock> {
    private final AppModule module;

    public AppModuleStoreFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Clock get() {
        return provideClock(module);
    }

    public static AppModuleStoreFactory create(AppModule module) {
        return new AppModuleStoreFactory(module);
    }

    public static Clock provideClock(AppModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.createClock());
    }
}
