/*
 * Base for serializable models that fill their own fields from a JSON object through load. The
 * typed helpers each read one key and never throw: when the key is absent or its value can't be
 * read as the wanted type, they log the key under TAG and return a default. The two-argument forms
 * pass false, 0 or an empty string as that default.
 */
package com.telvevel.logocore.models.types;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DataHolder implements Serializable {
    static String TAG = "DataHolder";
    protected static final long serialVersionUID = 1;

    /**
     * Subclasses fill their fields from json here; it may throw so that implementations can also
     * use the strict JSONObject getters directly.
     */
    protected abstract void load(JSONObject json) throws JSONException;

    protected boolean loadBoolean(JSONObject json, String key) {
        return loadBoolean(json, key, false);
    }

    protected double loadDouble(JSONObject json, String key, double defaultValue) {
        try {
            return json.getDouble(key);
        } catch (JSONException e) {
            Log.e(TAG, "Missing key: " + key);
            return defaultValue;
        }
    }

    protected int loadInt(JSONObject json, String key) {
        return loadInt(json, key, 0);
    }

    protected String loadString(JSONObject json, String key) {
        return loadString(json, key, "");
    }

    protected boolean loadBoolean(JSONObject json, String key, boolean defaultValue) {
        try {
            return json.getBoolean(key);
        } catch (JSONException e) {
            Log.e(TAG, "Missing key: " + key);
            return defaultValue;
        }
    }

    protected int loadInt(JSONObject json, String key, int defaultValue) {
        try {
            return json.getInt(key);
        } catch (JSONException e) {
            Log.e(TAG, "Missing key: " + key);
            return defaultValue;
        }
    }

    protected String loadString(JSONObject json, String key, String defaultValue) {
        try {
            // A key that is present but holds JSON null returns null rather than the default, so
            // callers can tell an explicit null from a missing key, which yields defaultValue.
            return json.has(key) && json.isNull(key) ? null : json.getString(key);
        } catch (JSONException e) {
            Log.e(TAG, "Missing key: " + key);
            return defaultValue;
        }
    }
}
