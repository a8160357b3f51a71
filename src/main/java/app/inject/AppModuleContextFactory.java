/*
 * Hands out the module's stored Context through Dagger's Factory interface. Each get() returns the
 * same object the AppModule was built with, and checkNotNullFromProvides throws a
 * NullPointerException if that Context is null.
 */
package app.inject;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModuleContextFactory implements Factory<Context> {
    private final AppModule module;

    public AppModuleContextFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Context get() {
        return provideContext(module);
    }

    public static AppModuleContextFactory create(AppModule module) {
        return new AppModuleContextFactory(module);
    }

    public static Context provideContext(AppModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.getContext());
    }
}
