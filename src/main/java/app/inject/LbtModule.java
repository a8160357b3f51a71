package app.inject;

import android.content.Context;

import app.config.StateHolder;
import app.lbt.LbtDrivingEventListener;
import app.lbt.LbtInactiveState;
import app.rx.AuthManager;
import app.stream.LbtStreamRecorder;
import app.stream.StreamRecorder;
import app.stream2.SensorStreamer;
import app.stream2.StreamSink;
import app.timer.HandlerTimer;
import app.timer.Timer;
import com.amazonaws.auth.AWSCredentialsProvider;

import java.io.File;
import java.util.concurrent.Executor;

/**
 * Builds the live (LBT) tracking objects: state machine, Kinesis recorder, its submit timer and
 * the sensor streamer.
 */
public class LbtModule {

    /**
     * The machine always starts in the inactive state with an empty listener list.
     */
    StateHolder createStateMachine() {
        return new LbtDrivingEventListener(new LbtInactiveState());
    }

    /**
     * Example: "/files" and "data" give "/files/data/lbt" on a slash-separated file system.
     */
    File buildLbtDir(String dirName, String subDirName) {
        return new File(dirName
                + File.separator
                + subDirName
                + File.separator
                + "lbt");
    }

    /**
     * Each call builds a new recorder that queues records under dir.
     */
    StreamRecorder createClient(Context context, Executor executor, File dir,
                                AWSCredentialsProvider provider, AuthManager authManager) {
        return new LbtStreamRecorder(context, executor, dir, provider, authManager);
    }

    /**
     * The timer submits the recorder's queued records at each tick.
     */
    Timer createTimer(StreamRecorder recorder) {
        return new HandlerTimer(recorder);
    }

    /**
     * No wrapper is made: the sink and the streamer are the same object, so they share all state.
     */
    StreamSink bindSyncManager(SensorStreamer sensorStreamer) {
        return sensorStreamer;
    }
}
