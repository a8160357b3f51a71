/*
 * Builds the log directory File from a directory name supplied by another provider, joining that
 * name with the module's "log_data" folder.
 */
package app.inject;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

public final class AppModuleLogDirFactory implements Factory<File> {
    private final AppModule module;

    private final Provider<String> nameProvider;

    public AppModuleLogDirFactory(AppModule module, Provider<String> nameProvider) {
        this.module = module;
        this.nameProvider = nameProvider;
    }

    @Override
    public File get() {
        // The name is fetched from nameProvider on each call, so every get() returns a new File
        // built from whatever that provider yields at that moment.
        return provideLogDir(module, nameProvider.get());
    }

    public static AppModuleLogDirFactory create(AppModule module, Provider<String> nameProvider) {
        return new AppModuleLogDirFactory(module, nameProvider);
    }

    public static File provideLogDir(AppModule instance, String dirName) {
        return Preconditions.checkNotNullFromProvides(instance.createLogDir(dirName));
    }
}
