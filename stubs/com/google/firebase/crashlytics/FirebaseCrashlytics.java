// Stand-in: Firebase Crashlytics (crash reporting service). It writes what would be reported to the Android log.
package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Each call writes one logcat line at once. Nothing is stored for a later crash report.
 */
public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "recordException", throwable);
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void setUserId(String userId) {
        Log.i(TAG, "userId=" + userId);
    }

    public void setCustomKey(String key, String value) {
        Log.i(TAG, key + "=" + value);
    }

    public void setCustomKey(String key, int value) {
        Log.i(TAG, key + "=" + value);
    }
}
