/*
 * Adapts a ParseConfig to the app's ConfigSource interface. Each typed getter forwards to the
 * matching ParseConfig method, so callers reading through ConfigSource see only JSON and primitive
 * types.
 */
package app.util;

import com.parse.ParseConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.platform.ConfigSource;

public class ParseConfigWrapper implements ConfigSource {
    private ParseConfig config;

    public ParseConfigWrapper(ParseConfig config) {
        this.config = config;
    }

    @Override
    public JSONObject getJsonObject(String key) throws JSONException {
        // The one-argument form passes no default.
        return config.getJSONObject(key);
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        return config.getDouble(key, defaultValue);
    }

    @Override
    public JSONArray getJsonArray(String key, JSONArray defaultValue) throws JSONException {
        return config.getJSONArray(key, defaultValue);
    }

    @Override
    public JSONObject getJsonObjectWithDefault(String key, JSONObject defaultValue) throws JSONException {
        return config.getJSONObject(key, defaultValue);
    }

    /**
     * This is the only getter that takes no default and carries no override annotation. For a
     * missing key it returns whatever ParseConfig gives.
     */
    public String getString(String key) {
        return config.getString(key);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return config.getBoolean(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return config.getInt(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return config.getLong(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return config.getString(key, defaultValue);
    }
}
