/*
 * Provides an ArchiveProcessor through LogModule.createArchiveProcessor, which takes no inputs and
 * returns a new ArchiveCompressor on each call. checkNotNullFromProvides throws a
 * NullPointerException if null comes back.
 */
package app.inject;

import archive.ArchiveProcessor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LogModuleStoreFactory implements Factory<ArchiveProcessor> {
    private final LogModule module;

    public LogModuleStoreFactory(LogModule module) {
        this.module = module;
    }

    @Override
    public ArchiveProcessor get() {
        return provideArchiveProcessor(module);
    }

    public static LogModuleStoreFactory create(LogModule module) {
        return new LogModuleStoreFactory(module);
    }

    public static ArchiveProcessor provideArchiveProcessor(LogModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.createArchiveProcessor());
    }
}
