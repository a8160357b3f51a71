/*
 * Opens a BufferedWriter over a FileWriter on the given file, which truncates it, and lets
 * MetadataWriter write the header lines through it; the File is kept only for getFile.
 */
package app.archive;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 *  Write to file using a buffer.
 */

public class BufferedFileWriter extends MetadataWriter {

      private final File file;

      public BufferedFileWriter(File file, FileHeader header) throws IOException {
          super(new BufferedWriter(new FileWriter(file.getAbsolutePath())), header);
          this.file = file;
      }

      @Override
      public File getFile() {
          return file;
      }
}
