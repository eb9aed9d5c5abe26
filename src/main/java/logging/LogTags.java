/*
 * Two string constants used as Android log tags.
 */
package logging;

/**
 * Log tags shared by classes that log about the same subject.
 */
public class LogTags {

    public static final String FCM = "FCM";

    public static final String LOG_TAG = "Login";
}
