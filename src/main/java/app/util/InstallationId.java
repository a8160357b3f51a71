package app.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * Gets a unique device installation ID, creating and caching
 * value to file if one does not exist.
 */
abstract class InstallationId {

    /**
     * Held for the life of the process after the first read, so the file is read at most once.
     */
    private static String cachedId;

    /**
     * Synchronized so concurrent first calls can't each write a different ID.
     */
    static synchronized String getInstallationId(Context context) {
        if (cachedId == null) {
            File installationFile = new File(context.getFilesDir(), "INSTALLATION");
            try {
                // The ID is written only when the file is absent; a file that exists is trusted as
                // is.
                if (!installationFile.exists())
                    writeInstallationId(installationFile);
                cachedId = readInstallationId(installationFile);
            } catch (Exception e) {
                // Any IO failure becomes unchecked, so callers of getInstallationId get no checked
                // exception.
                throw new RuntimeException(e);
            }
        }
        return cachedId;
    }

    private static String readInstallationId(File installationFile) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(installationFile, "r");
        byte[] bytes = new byte[(int) raf.length()];
        raf.readFully(bytes);
        raf.close();
        // Decoded with the platform charset, the same one getBytes uses in writeInstallationId.
        return new String(bytes);
    }

    private static void writeInstallationId(File installationFile) throws IOException {
        // A random upper-case UUID, 36 characters, stored as the whole file content. A failed
        // write deletes the file, so no partial ID is trusted later.
        String id = UUID.randomUUID().toString().toUpperCase();
        try (FileOutputStream out = new FileOutputStream(installationFile)) {
            out.write(id.getBytes());
        } catch (IOException e) {
            installationFile.delete();
            throw e;
        }
    }
}
