/*
 * Null-tolerant checks: a null file counts as missing, and a null array counts as empty.
 */
package app.util;

import java.io.File;

public abstract class FileUtils {
    public static boolean isMissingFile(File file) {
        return file == null || !file.exists();
    }

    public static boolean isEmptyFileArray(File[] fileArray) {
        return fileArray == null || fileArray.length == 0;
    }
}
