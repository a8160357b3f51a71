/*
 * Provides a D360SharedPrefs built from the Context that contextProvider yields.
 * StorageModule.createSharedPrefs opens the module's preferences file in MODE_PRIVATE, which keeps
 * it private to the app, and wraps it in a new object on each call. A null result fails with a
 * NullPointerException in checkNotNullFromProvides.
 */
package app.inject;

import android.content.Context;

import com.evtenex.driver360.internal.data.preferences.D360SharedPrefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModuleSharedPrefsFactory implements Factory<D360SharedPrefs> {
    private final StorageModule module;

    private final Provider<Context> contextProvider;

    public StorageModuleSharedPrefsFactory(StorageModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public D360SharedPrefs get() {
        return provideSharedPrefs(module, contextProvider.get());
    }

    public static StorageModuleSharedPrefsFactory create(StorageModule module, Provider<Context> contextProvider) {
        return new StorageModuleSharedPrefsFactory(module, contextProvider);
    }

    public static D360SharedPrefs provideSharedPrefs(StorageModule instance, Context context) {
        return Preconditions.checkNotNullFromProvides(instance.createSharedPrefs(context));
    }
}
