/*
 * Exposes a ConfigSourceImpl as a ConfigSource. get() pulls the implementation from prefsProvider,
 * and StorageModule.bindPrefs returns that same object, so the factory creates no instance of its
 * own. Whether callers share one object depends only on what prefsProvider returns. A null result
 * fails in checkNotNullFromProvides with a NullPointerException.
 */
package app.inject;

import com.evtenex.driver360.internal.data.preferences.ConfigSource;
import com.evtenex.driver360.internal.data.preferences.ConfigSourceImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModulePrefsAdapterFactory implements Factory<ConfigSource> {
    private final StorageModule module;

    private final Provider<ConfigSourceImpl> prefsProvider;

    public StorageModulePrefsAdapterFactory(StorageModule module, Provider<ConfigSourceImpl> prefsProvider) {
        this.module = module;
        this.prefsProvider = prefsProvider;
    }

    @Override
    public ConfigSource get() {
        return providePrefs(module, prefsProvider.get());
    }

    public static StorageModulePrefsAdapterFactory create(StorageModule module, Provider<ConfigSourceImpl> prefsProvider) {
        return new StorageModulePrefsAdapterFactory(module, prefsProvider);
    }

    public static ConfigSource providePrefs(StorageModule instance, ConfigSourceImpl prefs) {
        return Preconditions.checkNotNullFromProvides(instance.bindPrefs(prefs));
    }
}
