package logging;

import android.util.Log;

import com.evtenex.driver360.internal.log.config.LogConfig;

import app.stream.StreamRecorder;
import app.tracking.TrackingService;
import app.util.Clock;

/**
 * Tree for debug mode: writes every log line, with the stack trace of its exception, to logcat.
 */
public class DebugTree extends Logger.Tree {

    /**
     * One tag for every line, so a logcat filter on it catches the whole SDK.
     */
    private static final String TAG = "Driver360";

    /**
     * Takes the same inputs as ReleaseTree so Driver360 can build either one; logcat needs none of
     * them.
     */
    public DebugTree(LogConfig logConfig, TrackingService trackingService, StreamRecorder logRecorder, Clock clock) {
    }

    @Override
    protected void log(int priority, String message, Throwable t) {
        // Log.println takes no Throwable, so the stack trace is appended after a newline.
        Log.println(priority, TAG, t == null ? message : message + '\n' + Log.getStackTraceString(t));
    }
}
