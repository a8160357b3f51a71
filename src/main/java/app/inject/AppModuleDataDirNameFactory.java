/*
 * Exposes the module's fixed directory name as a Factory<String>. get() returns the final field
 * set to "data", passed through checkNotNullFromProvides, which throws a NullPointerException on
 * null.
 */
package app.inject;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModuleDataDirNameFactory implements Factory<String> {
    private final AppModule module;

    public AppModuleDataDirNameFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public String get() {
        return provideDataDirName(module);
    }

    public static AppModuleDataDirNameFactory create(AppModule module) {
        return new AppModuleDataDirNameFactory(module);
    }

    public static String provideDataDirName(AppModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.getDataDirName());
    }
}
