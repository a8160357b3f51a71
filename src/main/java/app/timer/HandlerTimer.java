/*
 * Calls submitRecords on the recorder over and over, on a dedicated background thread. start
 * creates a HandlerThread, binds a Handler to its looper and posts the first tick. Each tick
 * submits and then posts itself again, so ticks keep going until stop quits the thread.
 */
package app.timer;

import android.os.Handler;
import android.os.HandlerThread;

import logging.Logger;
import app.stream.StreamRecorder;

/**
 * A simple Handler based timer for submitting data at intervals. This is not totally accurate due to inherent delays in the Handler.
 */

public class HandlerTimer implements Timer {

    private final StreamRecorder uploader;
    private final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            uploader.submitRecords();
            // Rescheduling happens after submitRecords returns, so the real period is the interval
            // plus the time taken to submit.
            scheduleNext(intervalMillis);
        }
    };
    private Handler handler;
    private HandlerThread thread;
    private long intervalMillis;

    public HandlerTimer(StreamRecorder uploader) {
        this.uploader = uploader;
    }

    @Override
    public void start(long intervalMillis) {
        // Guards against a second thread and a second tick chain while the current thread is
        // alive.
        if (isRunning()) {
            Logger.info("Timer is already running");
            return;
        }
        this.intervalMillis = intervalMillis;
        startThread();
        scheduleNext(intervalMillis);
    }

    public boolean isRunning() {
        return thread != null && thread.isAlive();
    }

    /**
     * Valid only after startThread has assigned handler.
     */
    private void scheduleNext(long intervalMillis) {
        handler.postDelayed(tickTask, intervalMillis);
    }

    @Override
    public void stop() {
        stopThread();
    }

    private void startThread() {
        final String name = "b" + HandlerThread.class.getSimpleName();
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    private void stopThread() {
        if (isRunning()) {
            // quitSafely lets messages that are already due finish, then drops the delayed tick,
            // which ends the loop.
            boolean success = thread.quitSafely();
            Logger.info("Handler thread quit safely result: %s", success);
        }
    }
}
