package app.upload;

import android.content.Context;

import com.evtenex.driver360.D360Exception;
import com.evtenex.driver360.D360ExceptionErrorCode;
import com.evtenex.driver360.Driver360;

import java.io.File;
import java.io.IOException;

import org.apache.commons.compress.archivers.ArchiveException;

import app.util.DeviceInfo;
import app.util.FileUtils;
import archive.ArchiveProcessor;
import logging.Logger;

/**
 * Turns one finished session folder into outputDir/&lt;folder name&gt;.tar of gzipped sensor files,
 * deletes the folder and uploads the tar when a network is present; as CrashFileUploader does for
 * crashes. A tar not uploaded here waits in outputDir for the next sync.
 */
public class SessionArchiver implements Runnable {

    /**
     * Passed to every D360Exception thrown by throwError.
     */
    private final String tag = "b";
    private final File sessionFolder;

    /**
     * Package-private so SessionArchiverMembersInjector can assign them; they stay null until
     * inject runs in the constructor.
     */
    Context context;
    SessionUploader uploader;
    ArchiveProcessor archiver;
    File outputDir;

    public SessionArchiver(File sessionFolder) {
        // Must run before run() is called, since every step needs the injected archiver, output
        // directory or uploader.
        Driver360.getComponent().inject(this);
        this.sessionFolder = sessionFolder;
    }

    /**
     * Files already gzipped by an earlier, interrupted run are left as they are.
     */
    private void gzipRawFiles() throws D360Exception {
        String directoryName = sessionFolder.toString();
        for (File file : sessionFolder.listFiles()) {
            if (!file.getName().endsWith(".gz")) {
                File result = archiver.compress(file, directoryName);
                // Stops before the raw file is deleted, so a failed gzip loses no data.
                if (FileUtils.isMissingFile(result)) {
                    throwError("Failed to gzip file: " + file);
                }
                // Deleting the raw file once its gzip exists keeps the tar from holding the same
                // data twice.
                if (!file.delete()) {
                    throwError("Failed to delete raw data file: " + file);
                }
            }
        }
    }

    private File createTarArchive() throws D360Exception, IOException, ArchiveException {
        // The folder name without any extension, e.g. outputDir "out" and folder "1234" give
        // "out/1234".
        String fileName = outputDir + File.separator + sessionFolder.getName();
        File tar = archiver.createTar(sessionFolder, fileName);
        if (FileUtils.isMissingFile(tar)) {
            throwError("Exception creating tar archive. Result tar is null or does not exist:" + tar);
        }
        return tar;
    }

    private void deleteSessionFolder() throws D360Exception {
        // The files go first because File.delete removes a directory only when it is empty.
        for (File file : sessionFolder.listFiles()) {
            if (!file.delete()) {
                throwError("Failed to delete file: " + file);
            }
        }
        if (sessionFolder.delete()) {
            Logger.debug("Session folder deleted: %s", sessionFolder);
        } else {
            throwError("Failed to delete session folder: " + sessionFolder);
        }
    }

    @Override
    public void run() {
        Logger.info("Archiving session folder: %s", sessionFolder);
        try {
            // A session whose sensors all failed leaves an empty folder, which has nothing to
            // archive.
            if (FileUtils.isEmptyFileArray(sessionFolder.listFiles())) {
                // An empty folder is removed without making a tar.
                deleteSessionFolder();
                return;
            }
            gzipRawFiles();
            File tar = createTarArchive();
            // Only reached after the tar exists. If an earlier step fails, the folder stays and
            // the next sync retries it, skipping files already gzipped.
            deleteSessionFolder();

            // Checked after the folder is gone, so the tar is the only copy left and stays in
            // outputDir for the next sync.
            if (!DeviceInfo.hasWifiConnection(context) && !DeviceInfo.hasMobileConnection(context)) {
                Logger.info("Skipping upload due to no wifi or cell connection for session file: %s", tar);
                return;
            }
            uploader.uploadSession(tar);
        } catch (D360Exception | ArchiveException | IOException e) {
            Logger.exception(e, "Exception caught archiving session folder: %s", sessionFolder);
        }
    }

    /**
     * Never returns normally, so callers can rely on the error stopping the current step.
     */
    private void throwError(String message) throws D360Exception {
        throw new D360Exception(tag, message, D360ExceptionErrorCode.UNKNOWN_ERROR);
    }
}
