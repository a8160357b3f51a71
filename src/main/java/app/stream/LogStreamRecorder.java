/*
 * Recorder for log data: it passes the log directory and credentials to StreamRecorderBase and
 * only adds a disk-usage log line before the base class's auth-checked upload.
 */
package app.stream;

import com.amazonaws.auth.AWSCredentialsProvider;

import java.io.File;

import logging.Logger;
import app.rx.AuthManager;

public class LogStreamRecorder extends StreamRecorderBase {

    public LogStreamRecorder(File logDirectory, AWSCredentialsProvider credentialsProvider, AuthManager enabledProvider) {
        super(logDirectory, credentialsProvider, enabledProvider);
    }

    @Override
    public void submitRecords() {
        Logger.info("Submitting logs to stream. Bytes used: " + getDiskBytesUsed());
        super.submitRecords();
    }
}
