/*
 * Turns one crash data folder into an uploaded archive when run on a worker. Each file is
 * compressed by the injected archiver, and then the uncompressed originals are deleted. The folder
 * is packed into a tar named after the collector's event, the session uploader sends the tar, and
 * the folder's entries and then the folder itself are removed. Dependencies are injected in the
 * constructor, so they are set before run. Every failure is raised by throwError, which ends the
 * sequence at that step and leaves the remaining files on disk.
 */
package crash;

import android.content.Context;

import com.evtenex.driver360.D360Exception;
import com.evtenex.driver360.D360ExceptionErrorCode;
import com.evtenex.driver360.Driver360;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import org.apache.commons.compress.archivers.ArchiveException;

import app.upload.DefaultSessionUploader;
import archive.ArchiveProcessor;
import app.util.DeviceInfo;
import app.util.FileUtils;
import logging.Logger;

public class CrashFileUploader implements Runnable {

    /**
     * Passed as the tag of every D360Exception raised here.
     */
    private final String tag = "a";
    private final PostCrashCollector collector;
    private final File crashDataFolder;

    /**
     * Package-private so the injector can assign these four fields during
     * Driver360.getComponent().inject(this).
     */
    DefaultSessionUploader uploader;
    Context context;
    ArchiveProcessor archiver;
    File outputDirectory;

    public CrashFileUploader(Path folderDirectory, PostCrashCollector collector) {
        Driver360.getComponent().inject(this);
        crashDataFolder = folderDirectory.toFile();
        this.collector = collector;
    }

    /**
     * Keeps only names ending in .gz, which after gzipRawFiles are the compressed copies. The
     * first file that cannot be deleted throws, so the files after it are left.
     */
    private void deleteRawFiles() throws D360Exception {
        File[] files = crashDataFolder.listFiles();
        if (FileUtils.isEmptyFileArray(files)) {
            throwError("Provided files is null or empty");
            return;
        }
        for (File file : files) {
            if (!file.getName().endsWith(".gz")) {
                if (file.delete()) {
                    Logger.debug("Raw data file deleted: %s", file.getAbsolutePath());
                } else {
                    throwError("Failed to delete raw data file");
                }
            }
        }
    }

    /**
     * Deletes the entries directly inside the folder, then deletes the folder only once it lists
     * nothing. File.delete returns false for a subdirectory that still has content, and that
     * raises the error before the folder check.
     */
    private void deleteCrashFiles() throws D360Exception {
        File[] files = crashDataFolder.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                if (f.delete()) {
                    Logger.debug("File deleted: %s", f.getAbsolutePath());
                } else {
                    throwError("Failed to delete file: " + f.getAbsolutePath());
                }
            }
        }
        if (crashDataFolder.listFiles().length == 0) {
            if (crashDataFolder.delete()) {
                Logger.debug("Crash data folder deleted: %s", crashDataFolder.getAbsolutePath());
            } else {
                throwError("Failed to delete crash data folder: " + crashDataFolder.getAbsolutePath());
            }
        }
    }

    private void gzipRawFiles() throws D360Exception {
        File[] files = crashDataFolder.listFiles();
        if (FileUtils.isEmptyFileArray(files)) {
            throwError("Cannot gzip data. Provided files is null or empty");
            return;
        }

        String directoryName = crashDataFolder.toString();

        // The array was listed before compression, so outputs created during the loop are not
        // compressed again. A missing result stops the loop by throwing.
        for (File file : files) {
            File result = archiver.compress(file, directoryName);
            if (FileUtils.isMissingFile(result)) {
                throwError("Failed to gzip file. Result file is null or does not exist: " + result);
            } else {
                Logger.debug("Gzip file created: %s", result.getAbsolutePath());
            }
        }
    }

    private File createTarArchive() throws D360Exception, IOException, ArchiveException {
        // Example: outputDirectory /out and event name CRASH_12345-acn give the path
        // /out/CRASH_12345-acn passed to createTar.
        String fileName = outputDirectory + File.separator + collector.getEventName();
        File tar = archiver.createTar(crashDataFolder, fileName);
        if (FileUtils.isMissingFile(tar)) {
            throwError("Exception creating tar archive. Result tar is null or does not exist:" + tar);
        }
        return tar;
    }

    private void uploadFile(File file) throws D360Exception {
        if (FileUtils.isMissingFile(file)) {
            throwError("Cannot perform upload. File is null or does not exist: " + file);
            return;        }

        // With neither Wi-Fi nor mobile data the method returns without throwing, so run still
        // goes on to deleteCrashFiles.
        if (!DeviceInfo.hasWifiConnection(context) && !DeviceInfo.hasMobileConnection(context)) {
            Logger.info("Skipping upload due to no wifi or cell connection for crash file: %s", file);
            return;
        }

        Logger.info("Starting upload for crash file: %s", file);
        uploader.uploadSession(file);
    }

    @Override
    public void run() {
        if (FileUtils.isMissingFile(crashDataFolder)) {
            Logger.error("Crash files path is null or does not exist: %s", crashDataFolder);
            return;
        }

        Logger.info("Starting file processing for crash file: %s", crashDataFolder);

        // Order matters: raw files are deleted only after their .gz copies exist, and the folder
        // is tarred only once it holds just those copies.
        try {
            gzipRawFiles();
            deleteRawFiles();
            File tar = createTarArchive();
            uploadFile(tar);
            deleteCrashFiles();
        } catch (D360Exception | ArchiveException | IOException e) {
            Logger.exception(e, "Exception caught processing crash file: %s", crashDataFolder);
        }
    }

    /**
     * Always throws, so a caller stops at the call.
     */
    private void throwError(String message) throws D360Exception {
        throw new D360Exception(tag, message, D360ExceptionErrorCode.UNKNOWN_ERROR);
    }
}
