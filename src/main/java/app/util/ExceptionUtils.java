package app.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class ExceptionUtils {

    /**
     * Returns the stack trace for a specified {@link Throwable}.
     */
    public static String getStackTraceString(Throwable throwable) {
        // A null throwable gives an empty string rather than an exception.
        if (throwable == null)
            return "";
        // 256 is only the starting capacity; the buffer grows to fit the full trace.
        StringWriter stringWriter = new StringWriter(256);
        PrintWriter printWriter = new PrintWriter(stringWriter, false);
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return stringWriter.toString();
    }

    /**
     * Returns true if the {@link Throwable} is an http request failure
     */
    public static boolean isHttpRequestFailure(Throwable throwable) {
        // Matches on message text, so a change in that wording stops the match.
        return (throwable != null && throwable.getMessage() != null
                && throwable.getMessage().contains("Unable to execute HTTP request"));
    }
}
