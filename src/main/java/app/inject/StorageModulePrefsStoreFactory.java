/*
 * Provides a PrefsStore. get() takes a Context, and StorageModule.createPrefsStore wraps that
 * Context's private preferences file in a new D360SharedPrefs. The file is the same one
 * StorageModuleSharedPrefsFactory uses, so both objects read and write the same stored values even
 * though they are separate instances.
 */
package app.inject;

import android.content.Context;

import com.evtenex.driver360.internal.data.preferences.PrefsStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModulePrefsStoreFactory implements Factory<PrefsStore> {
    private final StorageModule module;

    private final Provider<Context> contextProvider;

    public StorageModulePrefsStoreFactory(StorageModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public PrefsStore get() {
        return providePrefsStore(module, contextProvider.get());
    }

    public static StorageModulePrefsStoreFactory create(StorageModule module, Provider<Context> contextProvider) {
        return new StorageModulePrefsStoreFactory(module, contextProvider);
    }

    public static PrefsStore providePrefsStore(StorageModule instance, Context context) {
        return Preconditions.checkNotNullFromProvides(instance.createPrefsStore(context));
    }
}
