/*
 * Holds the Writer that subclasses supply and writes each line as the message plus a newline. The
 * constructor writes the FileHeader lines first, flushing after each, so they come before any
 * data. close flushes and then closes the writer.
 */
package app.archive;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Locale;

import archive.ArchiveWriter;

/**
 *  Write metadata to file.
 */

public abstract class MetadataWriter implements ArchiveWriter {
    final Writer writer;

    private final StringBuilder lineBuilder;

    @Override
    public void write(String message)
            throws IOException {
        // The builder is reused across calls, so it is cleared first; without this, each line
        // would also carry all earlier lines.
        lineBuilder.delete(0, lineBuilder.length());
        lineBuilder.append(message)
                .append("\n");
        writer.append(lineBuilder.toString());
    }

    /**
     * Write header to file.
     * Example header:
     * <p> # HEADER_ELEMENT_1: data1, HEADER_ELEMENT_2: data2, HEADER_ELEMENT_3: data3
     * @throws IOException if writing to file fails
     */
    private void writeHeader(FileHeader header) throws IOException {
        //Return if no FileHeader metaData
        if (header == null || header.getEntryLists().size() <= 0) {
            return;
        }

        for (List<FileHeader.HeaderEntry> entryList : header.getEntryLists()) {
            String line = "# ";
            for (FileHeader.HeaderEntry headerEntry : entryList) {
                line += String.format(Locale.getDefault(), "%s%s%s%s", headerEntry.getKey(), ": ", headerEntry.getValue(), ", ");
            }
            // Cuts off the trailing separator. Example: entries Version=2.0.0 and Kind=Sensor give
            // "# Version: 2.0.0, Kind: Sensor".
            line = line.substring(0, line.lastIndexOf(", "));
            write(line);
            writer.flush();
        }
    }

    /**
     * writeHeader runs here, so the file already holds its header when the subclass constructor
     * continues.
     */
    MetadataWriter(Writer writer, FileHeader header) throws IOException {
        this.writer = writer;
        this.lineBuilder = new StringBuilder();
        writeHeader(header);
    }

    @Override
    public void close() throws IOException {
        writer.flush();
        writer.close();
    }

}
