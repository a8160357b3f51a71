/*
 * Provides the executor held by AppModule. The module stores it in a static field after first use,
 * so every get() on any factory instance returns the same AsyncTask.THREAD_POOL_EXECUTOR,
 * null-checked before it is handed out.
 */
package app.inject;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

public final class AppModuleExecutorFactory implements Factory<Executor> {
    private final AppModule module;

    public AppModuleExecutorFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Executor get() {
        return provideExecutor(module);
    }

    public static AppModuleExecutorFactory create(AppModule module) {
        return new AppModuleExecutorFactory(module);
    }

    public static Executor provideExecutor(AppModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.getExecutor());
    }
}
