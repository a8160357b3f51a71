package app.upload;

import java.io.File;

/**
 * Archives finished drive sessions and sends the archives on.
 */
public interface SessionUploader {
    /**
     * Returns at once; the archiving and the uploads run on the executor.
     */
    void syncPendingSessions();

    /**
     * DefaultSessionUploader picks the bucket from the archive's file name.
     */
    void uploadSession(File archive);
}
