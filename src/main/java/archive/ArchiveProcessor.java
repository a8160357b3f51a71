package archive;

import java.io.File;
import java.io.IOException;

import org.apache.commons.compress.archivers.ArchiveException;

/**
 * Packs a directory into a tar file and compresses files into a given directory.
 */
public interface ArchiveProcessor {

    File createTar(File file, final String outputTarFileAbsolutePath) throws IOException,
            ArchiveException;

    File compress(File file, final String outputDir);
}
