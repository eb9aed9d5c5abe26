/*
 * Static string checks that treat null as empty, plus trimming that leaves null as it is.
 */
package app.util;

/**
 * Null-safe string checks.
 */
public class StringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /** True when the value holds more than blanks. */
    public static boolean isValid(String value) {
        // Unlike isNotEmpty, a string of only spaces gives false.
        return value != null && !value.trim().isEmpty();
    }

    /** The value without surrounding blanks (null stays null). */
    public static String normalize(String value) {
        // trim removes leading and trailing characters up to and including the space character,
        // which covers tabs and line breaks.
        return value != null ? value.trim() : null;
    }
}
