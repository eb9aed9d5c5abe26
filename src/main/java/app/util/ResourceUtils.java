/*
 * Extends ResourceHelper with an init that hands it a Context's resources, and with
 * getRemoteValue, which reads a LocalConfig entry from a ConfigSource by the entry's declared
 * type. The lookup is layered: first the plain key with the entry's current value as default,
 * then, for a non-empty suffix, the suffixed key with that result as default.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import app.platform.ConfigSource;

import com.telvevel.logocore.models.config.LocalConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ResourceHelper's resource lookups, plus reading a config entry's remote value.
 */
public class ResourceUtils extends ResourceHelper {

    /** Takes the resources from the given context from now on. */
    public static void init(Context context) {
        setResources(context.getResources());
    }

    /**
     * The remote value of the entry, read as the entry's type; the store's own key (key + suffix)
     * wins over the plain key, and the entry's current value stands when neither is set.
     */
    public static Object getRemoteValue(ConfigSource source, LocalConfig<?> config, String suffix) {
        Object value = readValue(source, config.key, config.type, config.getValue());
        if (!TextUtils.isEmpty(suffix)) {
            // With key "hints" and suffix "_b", "hints_b" is read with the plain result as
            // default, so "hints_b" wins when set, then "hints", then the current value.
            value = readValue(source, config.key + suffix, config.type, value);
        }
        return value;
    }

    private static Object readValue(ConfigSource source, String key, Class<?> type, Object defaultValue) {
        // The default must have the matching boxed type; otherwise its cast throws a
        // ClassCastException, which is not caught here.
        try {
            if (type == Boolean.class) {
                return source.getBoolean(key, (Boolean) defaultValue);
            } else if (type == Integer.class) {
                return source.getInt(key, (Integer) defaultValue);
            } else if (type == Long.class) {
                return source.getLong(key, (Long) defaultValue);
            } else if (type == Double.class) {
                return source.getDouble(key, (Double) defaultValue);
            } else if (type == Float.class) {
                // Float is read as a double and narrowed, so any precision beyond float is lost.
                return (float) source.getDouble(key, (Float) defaultValue);
            } else if (type == String.class) {
                return source.getString(key, (String) defaultValue);
            } else if (type == JSONObject.class) {
                return source.getJsonObjectWithDefault(key, (JSONObject) defaultValue);
            } else if (type == JSONArray.class) {
                return source.getJsonArray(key, (JSONArray) defaultValue);
            }
        } catch (JSONException e) {
            // A malformed JSON value is logged, and the default is returned below.
            DebugLog.logError("ResourceUtils", "Bad remote value for " + key + ": " + e.getMessage());
        }
        // Types not listed above also get the default.
        return defaultValue;
    }
}
