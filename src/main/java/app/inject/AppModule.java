/*
 * Supplies app-wide objects: the Context given at construction, a fixed data directory name, a
 * shared executor, log directory paths, a clock and a stream recorder. The Context and the names
 * are fixed per module instance. The executor lives in a static field, so every AppModule shares
 * one. Each create method builds a new object on every call.
 */
package app.inject;

import android.content.Context;
import android.os.AsyncTask;

import app.rx.AuthManager;
import app.stream.LogStreamRecorder;
import app.stream.StreamRecorder;
import app.util.Clock;
import app.util.StoreImpl;
import com.amazonaws.auth.AWSCredentialsProvider;

import java.io.File;
import java.util.concurrent.Executor;

public class AppModule {

    /**
     * Static monitor that guards the one-time assignment of the static executor across all
     * AppModule instances.
     */
    private static final Object lock = new Object();

    private final Context context;

    private volatile static Executor executor;
    private final String dataDirName = "data";
    private final String logDirName = "log_data";

    public AppModule(Context context) {
        this.context = context;
    }

    Context getContext() {
        return context;
    }

    String getDataDirName() {
        return dataDirName;
    }

    Executor getExecutor() {
        synchronized (lock) {
            if (executor == null) {
                executor = AsyncTask.THREAD_POOL_EXECUTOR;
            }
        }
        return executor;
    }

    /**
     * Example: "/files" gives "/files/log_data" on a slash-separated file system.
     */
    File createLogDir(String dirName) {
        return new File(dirName + File.separator + logDirName);
    }

    Clock createClock() {
        return new StoreImpl();
    }

    StreamRecorder createUploader(File dir,
                                  AWSCredentialsProvider provider,
                                  AuthManager authManager) {
        return new LogStreamRecorder(dir, provider, authManager);
    }
}
