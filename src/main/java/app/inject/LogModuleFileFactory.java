/*
 * Provides a File built by LogModule.buildPath from two strings, each pulled from its own
 * Provider<String> on every get().
 */
package app.inject;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

public final class LogModuleFileFactory implements Factory<File> {
    private final LogModule module;

    private final Provider<String> nameProvider;

    private final Provider<String> subNameProvider;

    public LogModuleFileFactory(LogModule module, Provider<String> nameProvider, Provider<String> subNameProvider) {
        this.module = module;
        this.nameProvider = nameProvider;
        this.subNameProvider = subNameProvider;
    }

    @Override
    public File get() {
        // nameProvider supplies the outer directory and subNameProvider the inner one. Swapping
        // them flips the path: "a" and "b" give a/b/p, while "b" and "a" give b/a/p.
        return provideFile(module, nameProvider.get(), subNameProvider.get());
    }

    public static LogModuleFileFactory create(LogModule module, Provider<String> nameProvider, Provider<String> subNameProvider) {
        return new LogModuleFileFactory(module, nameProvider, subNameProvider);
    }

    public static File provideFile(LogModule instance, String dirName, String subDirName) {
        return Preconditions.checkNotNullFromProvides(instance.buildPath(dirName, subDirName));
    }
}
