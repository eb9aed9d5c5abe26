// Stand-in: Firebase Analytics (event tracking service). It writes the events and user properties to the Android log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Ignored here; Firebase uses it to end idle sessions.
     */
    public void setSessionTimeoutDuration(long milliseconds) {
    }

    public void logEvent(String name, Bundle params) {
        Log.d(TAG, "event " + name + " " + params);
    }

    public void setUserId(String id) {
        Log.d(TAG, "userId " + id);
    }

    public void setUserProperty(String name, String value) {
        Log.d(TAG, "userProperty " + name + "=" + value);
    }
}
