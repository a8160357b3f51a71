/*
 * Bundles the direct entries of a directory into an uncompressed tar file, and gzips a single file
 * into an output directory, for the ArchiveProcessor interface. createTar opens the tar file and
 * passes one ArchiveOutputStream to addFileToTar once per listed file. It then finishes the
 * archive before the file stream is closed. compress checks its inputs, builds the .gz path from
 * the output directory and the source name, and leaves the byte copy to gzipStream.
 */
package app.archive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidParameterException;
import java.util.zip.GZIPOutputStream;

import app.util.FileUtils;
import app.util.StringUtils;

import archive.ArchiveProcessor;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveException;
import org.apache.commons.compress.archivers.ArchiveOutputStream;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.utils.IOUtils;

import logging.Logger;

/**
 *  Archive (tar) and compress (gzip) sensor files.
 */

public class ArchiveCompressor implements ArchiveProcessor{

    /**
     * Writes one tar entry named by the file's base name, so any directory path is dropped. The
     * size has to be set before putArchiveEntry, because the tar header written there carries it.
     * The copy and closeArchiveEntry then have to follow in that order before the next entry
     * starts. The same stream is returned.
     */
    private ArchiveOutputStream addFileToTar(ArchiveOutputStream tarArchiveOutputStream, File fileToArchive) throws IOException {

        if (tarArchiveOutputStream == null){
            throw new InvalidParameterException("tarArchiveOutputStream is null");
        }

        if (fileToArchive == null){
            throw new InvalidParameterException("fileToArchive is null");
        }

        Logger.debug("Adding file to tar archive: %s", fileToArchive);
        ArchiveEntry entry = new TarArchiveEntry(fileToArchive.getName());
        ((TarArchiveEntry) entry).setSize(fileToArchive.length());
        tarArchiveOutputStream.putArchiveEntry(entry);
        try (FileInputStream inputStream = new FileInputStream(fileToArchive)) {
            IOUtils.copy(inputStream, tarArchiveOutputStream);
        }
        tarArchiveOutputStream.closeArchiveEntry();

        return tarArchiveOutputStream;
    }

    @Override
    public File createTar(File inDirectory, String outputTarFileAbsolutePath) throws IOException, ArchiveException {
        if(StringUtils.isNullOrEmpty(outputTarFileAbsolutePath)){
            throw new InvalidParameterException("outputTarFileAbsolutePath is null or empty");
        }

        if(inDirectory == null || inDirectory.listFiles().length == 0){
            throw new InvalidParameterException("inDirectory is null or empty");
        }

        // Example: "/data/out" becomes "/data/out.tar", while "/data/out.tar" is kept as it is.
        if(!outputTarFileAbsolutePath.endsWith(".tar")){
            outputTarFileAbsolutePath += ".tar";
        }

        Logger.debug("Creating tar archive: %s", new File(outputTarFileAbsolutePath).getAbsolutePath());
        // The file stream is closed in finally, so a failure on the way leaves no handle open.
        OutputStream tarOutputStream = new FileOutputStream(new File(outputTarFileAbsolutePath));
        try {
            // The tar stream wraps the raw file stream, so what it writes lands in the same file
            // that the finally block closes.
            ArchiveOutputStream tarArchiveOutputStream = new ArchiveStreamFactory()
                    .createArchiveOutputStream(ArchiveStreamFactory.TAR, tarOutputStream);
            File[] listFiles = inDirectory.listFiles();

            // Entries are added in the order listFiles returns them, each as one tar entry.
            if (listFiles != null && listFiles.length >  0) {
                for ( File file : listFiles) {
                    tarArchiveOutputStream = addFileToTar(tarArchiveOutputStream, file);
                }
            }
            // finish writes the closing tar records; it must run before the underlying file stream
            // is closed, or the archive lacks its end marker.
            tarArchiveOutputStream.finish();
        } finally {
            tarOutputStream.close();
        }

        return new File(outputTarFileAbsolutePath);
    }

    /**
     * Errors are logged and the partial output is deleted, so compress then returns a File that
     * does not exist, which its callers take as a failure.
     */
    private void gzipStream(String inputFile, String outputFile) {
        // Copies in 1024-byte chunks; read returns -1 at end of stream, which the length <= 0 test
        // stops on.
        byte[] buffer = new byte[1024];
        try (GZIPOutputStream outputGzipStream = new GZIPOutputStream(new FileOutputStream(outputFile));
             FileInputStream inputStream = new FileInputStream(inputFile)) {

            int length;
            while (true) {
                length = inputStream.read(buffer);
                if (length <= 0){
                    break;
                }
                outputGzipStream.write(buffer, 0, length);
            }

            inputStream.close();
            outputGzipStream.finish();
            outputGzipStream.close();
        } catch (Exception e) {
            Logger.exception(e, "Exception zipping input %s to %s", inputFile, outputFile);
            new File(outputFile).delete();
        }
    }

    @Override
    public File compress(File source, String outputDir) {
        if (FileUtils.isMissingFile(source)) {
            throw new InvalidParameterException("source is null or empty");
        }

        if (StringUtils.isNullOrEmpty(outputDir)) {
            throw new InvalidParameterException("outputDir is null or empty");
        }

        //create output directory if it does not exist
        File dir = new File(outputDir);
        // mkdir creates only the last level of the path.
        if (!dir.exists()) {
            dir.mkdir();
        }
        // Example: source /tmp/a.tar and outputDir /out give /out/a.tar, which becomes
        // /out/a.tar.gz below; a source name already ending in .gz keeps its name.
        String outputFileName = outputDir +File.separator+source.getName();

        if(!outputFileName.endsWith(".gz")){
            outputFileName += ".gz";
        }

        File outputFile = new File(outputFileName);
        // An existing output file is left untouched and null is returned instead of a File, so
        // callers have to handle a null result as well as a missing file.
        if (outputFile.exists()) {
            Logger.warn("Not gzipping file since it already exists: %s", outputFileName);
            return null;
        }
        gzipStream(source.getAbsolutePath(), outputFileName);
        return outputFile;
    }

}
