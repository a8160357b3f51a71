package app.upload;

import android.content.Context;

import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.Executor;

import app.config.StateHolder;
import app.tracking.TrackingService;
import app.util.Clock;
import app.util.DeviceInfo;
import crash.CrashFileUploader;
import crash.PostCrashCollector;
import logging.Logger;
import ubi.state.UbiDrivingListener;
import upload.FileUploader;

/**
 * Works on the folders SensorRecorder writes under dataDir, one per session id: every folder but
 * the current session's is archived to dataDir/&lt;sessionId&gt;.tar and uploaded to the trip bucket.
 * Crash archives (named by PostCrashCollector, ending in "-acn") go to the crash bucket. An archive
 * stays in dataDir until TransferUploader deletes it after its upload.
 */
public class DefaultSessionUploader implements SessionUploader {

    private static final String CRASH_SUFFIX = "-acn";
    private static final String TAR_EXTENSION = ".tar";

    private final Context context;
    private final Executor executor;
    private final Clock clock;
    private final FileUploader fileUploader;
    private final File dataDir;
    private final StateHolder ubiMachine;
    private final TrackingService config;

    public DefaultSessionUploader(Context context, Executor executor, Clock clock, FileUploader fileUploader,
                                  File dataDir, StateHolder ubiMachine, TrackingService config) {
        this.context = context;
        this.executor = executor;
        this.clock = clock;
        this.fileUploader = fileUploader;
        this.dataDir = dataDir;
        this.ubiMachine = ubiMachine;
        this.config = config;
    }

    @Override
    public void syncPendingSessions() {
        // Returns at once; syncSessions runs later on an executor thread.
        executor.execute(this::syncSessions);
    }

    /**
     * Synchronized, since the executor runs tasks in parallel and two syncs must not archive the
     * same folder. Archives left from earlier syncs are sent before new ones are made, so no
     * archive is sent twice by one sync.
     */
    private synchronized void syncSessions() {
        Logger.info("Syncing pending sessions at %s", clock.formatTime(clock.currentTime()));

        // Taken before any folder is archived below. A tar made further down is uploaded by
        // SessionArchiver itself, not by this loop.
        File[] archives = listTarFiles();
        // Connectivity is checked once for the whole batch, not per archive.
        if (DeviceInfo.hasWifiConnection(context) || DeviceInfo.hasMobileConnection(context)) {
            for (File archive : archives) {
                uploadSession(archive);
            }
        } else {
            Logger.info("Skipping upload due to no wifi or cell connection for %d archives", archives.length);
        }

        // The running session's folder is still being written; crash folders are handled by
        // CrashFileUploader.
        String currentSessionId = ((UbiDrivingListener) ubiMachine).getSessionId();
        // Null when dataDir is missing or cannot be read, and then there is nothing to archive.
        File[] folders = dataDir.listFiles(File::isDirectory);
        if (folders == null) {
            return;
        }
        for (File folder : folders) {
            String name = folder.getName();
            // If the session id is null, equals never matches, so every folder without the crash
            // suffix is archived.
            if (!name.equals(currentSessionId) && !name.endsWith(CRASH_SUFFIX)) {
                // Runs on this thread while the lock is held, so another sync waits until every
                // folder is done.
                new SessionArchiver(folder).run();
            }
        }
    }

    private File[] listTarFiles() {
        File[] files = dataDir.listFiles((dir, name) -> name.endsWith(TAR_EXTENSION));
        // An empty array lets callers loop and count without a null check.
        return files == null ? new File[0] : files;
    }

    /**
     * Archives in dataDir still waiting for their upload, crash archives included.
     */
    public int countTarFiles() {
        return listTarFiles().length;
    }

    /**
     * The archive's file name becomes the object key in the bucket.
     */
    @Override
    public void uploadSession(File archive) {
        // The match is case-sensitive: "1234-acn.tar" goes to the crash bucket, "1234.tar" and
        // "1234-ACN.tar" to the trip bucket.
        String bucket = archive.getName().endsWith(CRASH_SUFFIX + TAR_EXTENSION)
                ? config.getUbiS3Crash()
                : config.getUbiS3Bucket();
        Logger.info("Uploading %s to %s", archive, bucket);
        fileUploader.upload(bucket, archive);
    }

    /**
     * Archives and uploads the crash folder CrashMonitor wrote, on the executor.
     */
    public void uploadCrashFiles(Path crashDirectoryPath, PostCrashCollector crashEvent) {
        // Returns at once; the crash folder is handled on the executor, not through syncSessions.
        executor.execute(new CrashFileUploader(crashDirectoryPath, crashEvent));
    }
}
