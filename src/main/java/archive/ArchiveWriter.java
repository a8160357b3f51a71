/*
 * Declares string writes, closing, and access to the underlying file for an archive writer.
 */
package archive;

import java.io.File;
import java.io.IOException;

public interface ArchiveWriter {
    void write(String data) throws IOException;

    void close() throws IOException;

    File getFile();
}
