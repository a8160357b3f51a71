package logging;

import android.util.Log;

import com.evtenex.driver360.internal.log.config.LogConfig;

import app.stream.StreamRecorder;
import app.tracking.TrackingService;
import app.util.Clock;

/**
 * Tree for release builds: writes only info, warning and error lines to logcat.
 */
public class ReleaseTree extends DebugTree {

    /**
     * Driver360 passes null for the log recorder; nothing is streamed.
     */
    public ReleaseTree(LogConfig logConfig, TrackingService trackingService, StreamRecorder logRecorder, Clock clock) {
        super(logConfig, trackingService, logRecorder, clock);
    }

    @Override
    protected void log(int priority, String message, Throwable t) {
        // Log levels rise VERBOSE 2, DEBUG 3, INFO 4, WARN 5, ERROR 6, ASSERT 7, so verbose and
        // debug are dropped and ASSERT also passes.
        if (priority >= Log.INFO) {
            super.log(priority, message, t);
        }
    }
}
