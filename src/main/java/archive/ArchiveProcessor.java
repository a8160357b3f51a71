package archive;

import java.io.File;
import java.io.IOException;

import org.apache.commons.compress.archivers.ArchiveException;

/**
 * Turns archive files into files and back, given a directory.
 */
public interface ArchiveProcessor {

    File decompress(File file, final String _outputDir) throws IOException,
            ArchiveException;

    File compress(File file, final String _inputDir);
}
