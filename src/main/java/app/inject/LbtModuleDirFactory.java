package app.inject;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

/**
 * Dagger factory for the directory the LBT recorder queues records in; the first provider is the
 * outer directory and the second the inner one.
 */
public final class LbtModuleDirFactory implements Factory<File> {
    private final LbtModule module;

    private final Provider<String> nameProvider;

    private final Provider<String> subNameProvider;

    /**
     * Argument order matters: nameProvider supplies the outer directory and subNameProvider the
     * inner one.
     */
    public LbtModuleDirFactory(LbtModule module, Provider<String> nameProvider, Provider<String> subNameProvider) {
        this.module = module;
        this.nameProvider = nameProvider;
        this.subNameProvider = subNameProvider;
    }

    @Override
    public File get() {
        // Both names are fetched on every get(). For example, "/files" and "data" give
        // "/files/data/lbt".
        return provideDir(module, nameProvider.get(), subNameProvider.get());
    }

    public static LbtModuleDirFactory create(LbtModule module, Provider<String> nameProvider, Provider<String> subNameProvider) {
        return new LbtModuleDirFactory(module, nameProvider, subNameProvider);
    }

    /**
     * Throws if the module returns null.
     */
    public static File provideDir(LbtModule instance, String dirName, String subDirName) {
        return Preconditions.checkNotNullFromProvides(instance.buildLbtDir(dirName, subDirName));
    }
}
