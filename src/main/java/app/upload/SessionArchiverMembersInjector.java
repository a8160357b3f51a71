/*
 * Static setters, one for each package-private SessionArchiver field that run() reads: context,
 * uploader, archiver and outputDir. Each one assigns the given value as it is, with no null check.
 */
package app.upload;

import android.content.Context;

import dagger.MembersInjector;

import java.io.File;

import archive.ArchiveProcessor;

public abstract class SessionArchiverMembersInjector implements MembersInjector<SessionArchiver> {
  public static void injectContext(SessionArchiver instance, Context context) {
    instance.context = context;
  }

  public static void injectUploader(SessionArchiver instance, SessionUploader uploader) {
    instance.uploader = uploader;
  }

  public static void injectArchiver(SessionArchiver instance, ArchiveProcessor archiver) {
    instance.archiver = archiver;
  }

  public static void injectOutputDir(SessionArchiver instance, File outputDir) {
    instance.outputDir = outputDir;
  }
}
