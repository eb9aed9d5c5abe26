/*
 * Thin static wrappers over android.util.Log: log, warn and error write at info, warning and error
 * level, and logException adds the throwable's stack trace.
 */
package app.util;

import android.util.Log;

/**
 * Writes messages of the given tag to the Android log.
 */
public class Logger {

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logException(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
