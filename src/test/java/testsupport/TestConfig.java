package testsupport;

import com.telvevel.logocore.models.config.ConfigManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.platform.ConfigSource;

/**
 * Remote-config values for a test, fed through the app's own config path (a ConfigSource, as the
 * Parse config reaches the app). Keys not set answer the caller's default. ConfigManager is a
 * process-wide singleton: {@link #applyToApp()} remembers the values it replaced, and
 * {@link #restoreApp()} puts them back, so other tests see the defaults again.
 */
public final class TestConfig implements ConfigSource {
    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, Object> replaced = new HashMap<>();

    public TestConfig set(String key, Object value) {
        values.put(key, value);
        return this;
    }

    /** Sets a JSON object value from its text. */
    public TestConfig json(String key, String json) {
        try {
            return set(key, new JSONObject(json));
        } catch (JSONException e) {
            throw new IllegalArgumentException(json, e);
        }
    }

    /** ConfigManager.applyRemoteConfigs with these values (the config-loaded callback runs too). */
    public TestConfig applyToApp() {
        ConfigManager.getInstance().applyRemoteConfigs(this);
        return this;
    }

    /** Applies the values that applyToApp replaced. */
    public void restoreApp() {
        if (replaced.isEmpty()) return;
        TestConfig previous = new TestConfig();
        previous.values.putAll(replaced);
        replaced.clear();
        ConfigManager.getInstance().applyRemoteConfigs(previous);
    }

    private Object get(String key, Object defaultValue) {
        if (!values.containsKey(key)) return defaultValue;
        if (!replaced.containsKey(key) && defaultValue != null) replaced.put(key, defaultValue);
        return values.get(key);
    }

    @Override
    public JSONObject getJsonObject(String key) {
        return (JSONObject) get(key, null);
    }

    @Override
    public JSONObject getJsonObjectWithDefault(String key, JSONObject defaultValue) {
        return (JSONObject) get(key, defaultValue);
    }

    @Override
    public JSONArray getJsonArray(String key, JSONArray defaultValue) {
        return (JSONArray) get(key, defaultValue);
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        return ((Number) get(key, defaultValue)).doubleValue();
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return (Boolean) get(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return ((Number) get(key, defaultValue)).intValue();
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return ((Number) get(key, defaultValue)).longValue();
    }

    @Override
    public String getString(String key, String defaultValue) {
        return (String) get(key, defaultValue);
    }
}
