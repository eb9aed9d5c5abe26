/*
 * Lets callers read remote configuration as JSON or as primitive values without depending on the
 * store behind it.
 */
package app.platform;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote configuration values by key, each with the default returned when the key is missing.
 */
public interface ConfigSource {

    /**
     * This is the one lookup with no fallback. Like the other JSON getters, it can throw
     * JSONException when the stored value cannot be read as JSON.
     */
    JSONObject getJsonObject(String key) throws JSONException;

    JSONObject getJsonObjectWithDefault(String key, JSONObject defaultValue) throws JSONException;

    JSONArray getJsonArray(String key, JSONArray defaultValue) throws JSONException;

    double getDouble(String key, double defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    String getString(String key, String defaultValue);

    /**
     * Returns the same result as getJsonObject, so an implementation only has to provide that
     * method.
     */
    default JSONObject getObject(String key) throws JSONException {
        return getJsonObject(key);
    }
}
