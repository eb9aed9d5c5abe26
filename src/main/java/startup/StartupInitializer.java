/*
 * Loads a JSON object from the classpath and expands ${name} placeholders in its string values
 * from system properties. The resulting key-to-value map goes to ConfigManager in a single
 * applyAppConfigs call. A missing or malformed file makes initialize throw IllegalStateException.
 */
package startup;

import com.telvevel.logocore.models.config.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Runs first when the app starts: applies the app's own settings (server and CDN addresses, content
 * database, Facebook page, game mode ...) from the settings file shipped with the code, before any
 * class reads them.
 */
public class StartupInitializer {
    /** The app's settings: one JSON object of config key to value. */
    public static final String SETTINGS_FILE = "/app_settings.json";

    public static void initialize() {
        ConfigManager.getInstance().applyAppConfigs(readSettings());
    }

    private static Map<String, Object> readSettings() {
        // The leading slash makes getResourceAsStream look up the path from the classpath root
        // rather than the class's package.
        try (InputStream in = StartupInitializer.class.getResourceAsStream(SETTINGS_FILE)) {
            if (in == null) {
                throw new IllegalStateException("Settings file not found: " + SETTINGS_FILE);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            Map<String, Object> settings = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.get(key);
                // Only top-level strings are expanded; numbers, booleans, nested objects and
                // arrays are passed on as the JSON library's types.
                settings.put(key, value instanceof String ? resolve((String) value) : value);
            }
            return settings;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Settings file could not be read: " + SETTINGS_FILE, e);
        }
    }

    /**
     * Replaces each ${name} in a setting with the system property of that name (the server
     * addresses take the port of the stand-in server that way); an unset property stays as written.
     */
    private static String resolve(String value) {
        StringBuilder out = new StringBuilder();
        int from = 0, start;
        while ((start = value.indexOf("${", from)) >= 0) {
            int end = value.indexOf('}', start);
            // A "${" with no closing brace stops the scan, and the rest of the string is copied as
            // written.
            if (end < 0) break;
            String property = System.getProperty(value.substring(start + 2, end));
            out.append(value, from, start).append(property != null ? property : value.substring(start, end + 1));
            from = end + 1;
        }
        return out.append(value.substring(from)).toString();
    }
}
