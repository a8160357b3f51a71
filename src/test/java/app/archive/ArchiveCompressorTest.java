/*
 * Checks how a session's records reach disk and then a tar file. The writers put a header block
 * before the records when given a FileHeader and write one line per record. ArchiveCompressor then
 * gzips each file beside itself and packs the folder into a tar. The second test reads the tar
 * back entry by entry through a gzip stream, so both layers and the entry names are checked. It
 * also checks the refusals: an existing .gz output gives null, and an empty folder or a missing
 * source throws InvalidParameterException.
 */
package app.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.InvalidParameterException;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.utils.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArchiveCompressorTest {

    /**
     * The header block that a FileHeader with only user id u1 produces: two lines starting with
     * "#", each ending in a newline. The writers' output is compared against it, so it must match
     * FileHeader's text exactly.
     */
    private static final String HEADER = "# Version: 2.0.0, Kind: Sensor\n# UserId: u1\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reads the whole file as UTF-8, so the assertions compare exact text, including the trailing
     * newline after each record.
     */
    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void writersPutOneHeaderLinePerEntryListBeforeTheRecords() throws IOException {
        FileHeader header = new FileHeader();
        header.setUserId("u1");
        File unbuffered = tmp.newFile("G");
        UnbufferedFileWriter writer = new UnbufferedFileWriter(unbuffered, header);
        writer.write("G,1");
        // Flushed per line: on disk before close.
        assertEquals(HEADER + "G,1\n", read(unbuffered));
        writer.close();

        File buffered = tmp.newFile("A");
        // With a null header no header lines are written, so the file holds only the records, each
        // followed by "\n".
        BufferedFileWriter bufferedWriter = new BufferedFileWriter(buffered, null);
        bufferedWriter.write("A,1");
        bufferedWriter.write("A,2");
        // The buffered writer is closed before reading, so its output has reached the file when it
        // is compared.
        bufferedWriter.close();
        assertEquals("A,1\nA,2\n", read(buffered));
    }

    /** As SessionArchiver does: gzip each raw file in place, drop the raw file, tar the folder. */
    @Test
    public void sessionFolderBecomesTarOfGzippedFiles() throws Exception {
        File session = tmp.newFolder("s1");
        FileHeader header = new FileHeader();
        header.setUserId("u1");
        for (String name : new String[]{"A", "G"}) {
            MetadataWriter writer = new BufferedFileWriter(new File(session, name), header);
            writer.write(name + ",1");
            writer.close();
        }

        // listFiles is called once, before any .gz exists, so the loop sees only A and G. The
        // output folder is the session folder itself, so A.gz lands next to A, and deleting the
        // raw files leaves only gzipped files for the tar.
        ArchiveCompressor compressor = new ArchiveCompressor();
        for (File raw : session.listFiles()) {
            assertEquals(raw.getName() + ".gz", compressor.compress(raw, session.toString()).getName());
            raw.delete();
        }
        // An existing output is never overwritten.
        assertNull(compressor.compress(new File(session, "A.gz"), session.toString()));

        File out = tmp.newFolder("out");
        // The tar path is given without an extension and createTar appends ".tar", so "out/s1"
        // becomes out/s1.tar.
        File tar = compressor.createTar(session, out + File.separator + "s1");
        assertEquals(new File(out, "s1.tar"), tar);

        // A TreeMap sorts the entries by name, so the expected string does not depend on the order
        // of entries in the tar.
        TreeMap<String, String> entries = new TreeMap<>();
        try (TarArchiveInputStream in = new TarArchiveInputStream(new FileInputStream(tar))) {
            TarArchiveEntry entry;
            while ((entry = in.getNextTarEntry()) != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Each tar entry is itself gzip data. The GZIPInputStream reads from the tar
                // stream, which stops at the end of the current entry. It is not closed, because
                // closing it would also close the tar stream before the next entry.
                InputStream gz = new GZIPInputStream(in);
                IOUtils.copy(gz, bytes);
                entries.put(entry.getName(), bytes.toString("UTF-8"));
            }
        }
        assertEquals("{A.gz=" + HEADER + "A,1\n, G.gz=" + HEADER + "G,1\n}", entries.toString());

        try {
            compressor.createTar(tmp.newFolder("empty"), out + File.separator + "e.tar");
            fail("empty folder archived");
        } catch (InvalidParameterException expected) {
        }
        try {
            compressor.compress(new File(session, "missing"), out.toString());
            fail("missing file gzipped");
        } catch (InvalidParameterException expected) {
        }
    }
}
