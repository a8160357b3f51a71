package logging;

import android.util.Log;

/**
 * Static logging facade in the style of Timber: every call is formatted here and handed to the
 * planted tree; calls made before a tree is planted are dropped.
 */
public final class Logger {

    /**
     * Where the formatted log lines go; Driver360 plants a DebugTree or a ReleaseTree.
     */
    public abstract static class Tree {
        /**
         * Priority is one of the android.util.Log levels; t may be null.
         */
        protected abstract void log(int priority, String message, Throwable t);
    }

    /**
     * volatile makes a tree planted on one thread visible to logging calls on others.
     */
    private static volatile Tree tree;

    private Logger() {
    }

    /**
     * Replaces any earlier tree; planting null silences logging again.
     */
    public static void plant(Tree tree) {
        Logger.tree = tree;
    }

    public static void debug(String format, Object... args) {
        log(Log.DEBUG, null, format, args);
    }

    public static void debug(Throwable t, String format, Object... args) {
        log(Log.DEBUG, t, format, args);
    }

    /**
     * The format is empty and has no arguments, so only the stack trace carries information.
     */
    public static void debug(Throwable t) {
        log(Log.DEBUG, t, "");
    }

    /**
     * d, w, warning and e forward to the full names at the same priority.
     */
    public static void d(String format, Object... args) {
        debug(format, args);
    }

    public static void info(String format, Object... args) {
        log(Log.INFO, null, format, args);
    }

    public static void warn(String format, Object... args) {
        log(Log.WARN, null, format, args);
    }

    public static void warn(Throwable t, String format, Object... args) {
        log(Log.WARN, t, format, args);
    }

    public static void w(String format, Object... args) {
        warn(format, args);
    }

    public static void warning(String format, Object... args) {
        warn(format, args);
    }

    public static void error(String format, Object... args) {
        log(Log.ERROR, null, format, args);
    }

    public static void error(Throwable t, String format, Object... args) {
        log(Log.ERROR, t, format, args);
    }

    public static void error(Throwable t) {
        log(Log.ERROR, t, "");
    }

    public static void e(String format, Object... args) {
        error(format, args);
    }

    /**
     * An error with its exception; same as error(t, format, args).
     */
    public static void exception(Throwable t, String format, Object... args) {
        error(t, format, args);
    }

    /**
     * The format is applied only when there are arguments, so a plain message may contain '%'.
     */
    private static void log(int priority, Throwable t, String format, Object... args) {
        // Read once into a local, so a concurrent plant cannot swap the tree between the null
        // check and the call.
        Tree planted = tree;
        if (planted != null) {
            // String.format throws IllegalFormatException to the caller when the format and the
            // arguments disagree.
            planted.log(priority, args.length > 0 ? String.format(format, args) : format, t);
        }
    }
}
