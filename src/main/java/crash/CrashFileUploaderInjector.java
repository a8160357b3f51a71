/*
 * Static setters that dependency injection uses to fill CrashFileUploader's package-private
 * fields. They only assign, with no checks, so a null argument leaves the field null until run
 * uses it.
 */
package crash;

import android.content.Context;

import dagger.MembersInjector;

import java.io.File;

import app.upload.DefaultSessionUploader;
import archive.ArchiveProcessor;

public abstract class CrashFileUploaderInjector implements MembersInjector<CrashFileUploader> {
  public static void injectContext(CrashFileUploader instance, Context context) {
    instance.context = context;
  }

  public static void injectUploader(CrashFileUploader instance, DefaultSessionUploader uploader) {
    instance.uploader = uploader;
  }

  public static void injectArchiver(CrashFileUploader instance, ArchiveProcessor archiver) {
    instance.archiver = archiver;
  }

  public static void injectOutputDirectory(CrashFileUploader instance, File outputDirectory) {
    instance.outputDirectory = outputDirectory;
  }
}
