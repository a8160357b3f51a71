/*
 * Sends a file to a named target, giving the caller no result.
 */
package upload;

import java.io.File;

public interface FileUploader {
    void upload(String target, File file);
}
