/*
 * Supplies the log-upload pieces: an archive processor, the app's private files path, a nested
 * File path, a SessionUploader and a driving state holder. Apart from getFilesPath, each method
 * builds a new object on every call.
 */
package app.inject;

import android.content.Context;

import app.archive.ArchiveCompressor;
import app.config.StateHolder;
import app.tracking.TrackingService;
import app.upload.DefaultSessionUploader;
import app.upload.SessionUploader;
import app.util.Clock;
import archive.ArchiveProcessor;
import ubi.state.UbiDrivingListener;
import ubi.state.UbiInactiveState;
import upload.FileUploader;

import java.io.File;
import java.util.concurrent.Executor;

public class LogModule {

    ArchiveProcessor createArchiveProcessor() {
        return new ArchiveCompressor();
    }

    String getFilesPath(Context context) {
        return context.getFilesDir().getPath();
    }

    /**
     * Joins the pieces with the platform separator and a fixed last segment "p". For example,
     * "/files" and "data" give "/files/data/p" where the separator is "/".
     */
    File buildPath(String dirName, String subDirName) {
        return new File(dirName
                + File.separator
                + subDirName
                + File.separator
                + "p");
    }

    SessionUploader createSessionUploader(Context context, Executor executor, Clock clock, FileUploader fileUploader, File file, StateHolder stateHolder, TrackingService config) {
        return new DefaultSessionUploader(context, executor, clock, fileUploader, file, stateHolder, config);
    }

    StateHolder createStateMachine(Context context) {
        return new UbiDrivingListener(new UbiInactiveState(context));
    }
}
