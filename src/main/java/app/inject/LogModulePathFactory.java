/*
 * Provides the app's private files directory as a String path. On each get(),
 * LogModule.getFilesPath reads it from getFilesDir() of the Context that contextProvider yields. A
 * null path makes checkNotNullFromProvides throw a NullPointerException.
 */
package app.inject;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LogModulePathFactory implements Factory<String> {
    private final LogModule module;

    private final Provider<Context> contextProvider;

    public LogModulePathFactory(LogModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public String get() {
        return providePath(module, contextProvider.get());
    }

    public static LogModulePathFactory create(LogModule module, Provider<Context> contextProvider) {
        return new LogModulePathFactory(module, contextProvider);
    }

    public static String providePath(LogModule instance, Context context) {
        return Preconditions.checkNotNullFromProvides(instance.getFilesPath(context));
    }
}
