/*
 * Turns event names and parameter maps into Firebase Analytics calls, and also sends the user id
 * to Crashlytics. The FirebaseAnalytics instance is obtained lazily from the stored activity by
 * getAnalytics, or eagerly by initAnalytics, and both paths set the same session timeout.
 * Single-event and one-parameter logging build a map and funnel into logEventWithParams, which
 * converts the map to a Bundle.
 */
package analytics;

import app.util.DebugLog;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import tracking.AnalyticsTracker;

public class FirebaseTracker implements AnalyticsTracker {
    private Activity activity;
    private FirebaseAnalytics analytics;

    public FirebaseTracker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Fetches the instance only on first use; with a null activity it stays null, so logging needs
     * a non-null activity.
     */
    private FirebaseAnalytics getAnalytics(){
        if(analytics == null && activity != null){
            analytics = FirebaseAnalytics.getInstance(activity);
            analytics.setSessionTimeoutDuration(1800);
        }
        return analytics;
    }

    @Override
    public void logEventWithParams(String event, Map<String, Object> params) {
        Bundle bundle = new Bundle();
        // Only Integer, Double and String values go into the bundle. Any other type, such as Long
        // or Boolean, or a null value, is left out of the event but still printed by the debug log
        // below. params itself must not be null.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value instanceof String) {
                bundle.putString(key, (String) value);
            }
            DebugLog.debug("FirebaseAnalyticsHelper", "Event: " + event
                +  " KEY: " + key + " VALUE: " + value);
        }

        getAnalytics().logEvent(event, bundle);
    }

    @Override
    public void logSimpleEvent(String event) {
        logEventWithParams(event, new HashMap<String, Object>());
    }

    @Override
    public void logEventWithParam(String event, final String key, final Object value) {
        logEventWithParams(event, new HashMap<String, Object>() {{
            put(key, value);
        }});
    }

    /**
     * Unlike getAnalytics, this fetches and configures the instance again on every call.
     */
    public void initAnalytics(){
        if(activity != null) {
            analytics = FirebaseAnalytics.getInstance(activity);
            analytics.setSessionTimeoutDuration(1800);
        } else {
            DebugLog.debug("FirebaseAnalyticsHelper", "Activity is null");
        }
    }

    public void flushSession(){

    }

    public void releaseResources(){

    }

    /**
     * Reads the field directly rather than through getAnalytics, so the instance must already
     * exist, for example after initAnalytics has run through startScreen.
     */
    public void logRawEvent(String name){
        if(activity != null) {
            analytics.logEvent(name, null);
        }
    }

    public void setUserId(String userId){
        getAnalytics().setUserId(userId);
        // Sets the same id on Crashlytics so crash reports carry it as well.
        FirebaseCrashlytics.getInstance().setUserId(userId);
    }

    public void setUserProperty(String name, String value){
        getAnalytics().setUserProperty(name, value);
    }
}
