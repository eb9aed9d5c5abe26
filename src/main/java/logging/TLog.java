/*
 * Wraps android.util.Log with a TRuntime.-prefixed tag. It only formats and writes a message when
 * Log.isLoggable allows that level for the tag. Levels 3 to 6 are Android's DEBUG, INFO, WARN and
 * ERROR.
 */
package logging;

import android.os.Build;
import android.util.Log;

public final class TLog {

    public static void debug(String tag, String message, Object arg) {
        String maybeConcatOrTruncate = getTag(tag);
        if (Log.isLoggable(maybeConcatOrTruncate, 3)) {
            // String.format runs only after the level check, so disabled levels cost no
            // formatting.
            Log.d(maybeConcatOrTruncate, String.format(message, arg));
        }
    }

    public static void debugArgs(String tag, String message, Object... args) {
        String maybeConcatOrTruncate = getTag(tag);
        if (Log.isLoggable(maybeConcatOrTruncate, 3)) {
            Log.d(maybeConcatOrTruncate, String.format(message, args));
        }
    }

    public static void error(String tag, String message, Throwable t) {
        String maybeConcatOrTruncate = getTag(tag);
        if (Log.isLoggable(maybeConcatOrTruncate, 6)) {
            Log.e(maybeConcatOrTruncate, message, t);
        }
    }

    /**
     * On API 24 and later the full prefixed tag is used; before that, concatAndTruncate cuts it to
     * 23 characters. Example: a 20-character tag gives 29 characters, which are cut to 23, keeping
     * only the first 14 characters of the tag.
     */
    private static String getTag(String tag) {
        return Build.VERSION.SDK_INT < 24
                ? concatAndTruncate("TRuntime.", tag)
                : "TRuntime." + tag;
    }

    public static void info(String tag, String message, Object arg) {
        String maybeConcatOrTruncate = getTag(tag);
        if (Log.isLoggable(maybeConcatOrTruncate, 4)) {
            Log.i(maybeConcatOrTruncate, String.format(message, arg));
        }
    }

    public static void warn(String tag, String message, Object arg) {
        String maybeConcatOrTruncate = getTag(tag);
        if (Log.isLoggable(maybeConcatOrTruncate, 5)) {
            Log.w(maybeConcatOrTruncate, String.format(message, arg));
        }
    }

    // Before API 24 log tags are limited to 23 characters
    private static String concatAndTruncate(String prefix, String suffix) {
        String s = prefix + suffix;
        if (s.length() > 23) {
            s = s.substring(0, 23);
        }
        return s;
    }
}
