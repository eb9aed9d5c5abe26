/*
 * Declares three event-logging methods that an implementation must supply: with a parameter map,
 * with one key and value, or with the name alone. The trackEvent and logEvent defaults only
 * forward to the plain or one-key method, so the map form is reached only by calling it directly.
 */
package tracking;

import java.util.Map;

/**
 * Logs analytics events: with a map of parameters, with one parameter, or plain.
 */
public interface AnalyticsTracker {

    void logEventWithParams(String event, Map<String, Object> params);

    void logSimpleEvent(String event);

    void logEventWithParam(String event, String key, Object value);

    default void trackEvent(String event) {
        logSimpleEvent(event);
    }

    default void trackEvent(String event, String key, Object value) {
        logEventWithParam(event, key, value);
    }

    default void logEvent(String event) {
        logSimpleEvent(event);
    }

    default void logEvent(String event, String key, Object value) {
        logEventWithParam(event, key, value);
    }
}
