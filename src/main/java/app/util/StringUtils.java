package app.util;

/**
 * Null-safe string checks.
 */
public abstract class StringUtils {
    /**
     * Null and "" both count as empty; whitespace does not.
     */
    public static boolean isNullOrEmpty(String string) {
        return string == null || string.isEmpty();
    }

    /**
     * Same test as isNullOrEmpty.
     */
    public static boolean isEmpty(String string) {
        return isNullOrEmpty(string);
    }

    /**
     * Null, "" and whitespace-only strings all count as blank.
     */
    public static boolean isBlank(String string) {
        // trim removes only characters up to U+0020, so a string of non-breaking spaces is not
        // blank.
        return string == null || string.trim().isEmpty();
    }

    /**
     * Upper-cases the first character only, e.g. "samsung" gives "Samsung"; null and "" come back
     * unchanged.
     */
    public static String capitalize(String string) {
        if (isNullOrEmpty(string)) {
            return string;
        }
        // Changes a single char, so a first letter made of a surrogate pair comes back unchanged.
        return Character.toUpperCase(string.charAt(0)) + string.substring(1);
    }
}
