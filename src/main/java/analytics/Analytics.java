/*
 * Static helpers that find the tracker owned by an activity and log events through it. Each helper
 * calls getTracker, which returns the activity's AbTestCallback only when the activity implements
 * AnalyticsHost. Otherwise null comes back and the helper logs nothing.
 */
package analytics;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class Analytics {

    public static AbTestCallback getTracker(Activity activity) {
        // A null activity fails instanceof, so it also yields null rather than throwing.
        if (activity instanceof AbTestCallback.AnalyticsHost) {
            AbTestCallback.AnalyticsHost host = (AbTestCallback.AnalyticsHost) activity;
            return host.getTracker();
        } else {
            return null;
        }
    }

    public static void trackSimpleEvent(Activity activity, String event) {
        AbTestCallback tracker = getTracker(activity);
        if (tracker != null) {
            tracker.logSimpleEvent(event);
        }
    }

    public static void trackEventWithParam(Activity activity, String event, String key, Object value) {
        AbTestCallback tracker = getTracker(activity);
        if (tracker != null) {
            tracker.logEventWithParam(event, key, value);
        }
    }

    public static void trackEventWithParams(Activity activity, String event, final Map<String, Object> params) {
        AbTestCallback tracker = getTracker(activity);
        if (tracker != null) {
            tracker.logEventWithParams(event, params);
        }
    }

    public static void trackValueEvent(Activity activity, String event, final Map<String, Object> params, double modVal) {
        AbTestCallback tracker = getTracker(activity);
        if (tracker != null) {
            // Writes "value" into the caller's own map before logging, so an existing "value"
            // entry is overwritten and a map reused across calls keeps the last value.
            params.put("value", modVal);
            tracker.logEventWithParams(event, params);
        }
    }

    public static void logLogin(Activity activity, final String channel, final String source) {
        // trackEventWithParams would also skip a null activity through getTracker; checking here
        // avoids building the map at all.
        if (activity != null) {
            Analytics.trackEventWithParams(activity, "login", new HashMap<String, Object>() {{
                put("channel", channel);
                put("source", source);
            }});
        }
    }

    public static void trackScore(Activity activity, double score) {

        String result;

        // Buckets by lower bound from the top down. For example, 85 fails >= 91 and passes >= 81,
        // giving "81-90%". A score of 50.5 fails every test down to 51 and falls through to
        // "<50%".
        if (score >= 91) {
            result = "91-100%";
        } else if (score >= 81) {
            result = "81-90%";
        } else if (score >= 71) {
            result = "71-80%";
        } else if (score >= 61) {
            result = "61-70%";
        } else if (score >= 51) {
            result = "51-60%";
        } else {
            result = "<50%";
        }

        Analytics.trackEventWithParam(activity, "mp_match_complete", "score", result);
    }

    public static void logRewardedVideoUnavailable(Activity activity, final String source, final String count) {
        // Skips building and logging the event when the activity is not an AnalyticsHost.
        AbTestCallback tracker = getTracker(activity);
        if (tracker != null) {
            tracker.logEventWithParams("rewarded_video_unavailable", new HashMap<String, Object>() {{
                put("source", source);
                put("count", count);
            }});
        }
    }
}
