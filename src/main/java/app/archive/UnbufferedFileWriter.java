/*
 * Writes to a FileWriter with no extra buffer and flushes after every line, including the header
 * lines, since the MetadataWriter constructor calls the overridden write; the File is kept only
 * for getFile.
 */
package app.archive;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 *  Write to file, flushing after every line.
 */

public class UnbufferedFileWriter extends MetadataWriter {

      private final File file;

      public UnbufferedFileWriter(File file, FileHeader header) throws IOException {
          super(new FileWriter(file.getAbsolutePath()), header);
          this.file = file;
      }

      @Override
      public void write(String message) throws IOException {
          super.write(message);
          writer.flush();
      }

      @Override
      public File getFile() {
          return file;
      }

  }
