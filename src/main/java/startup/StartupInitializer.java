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
        try (InputStream in = StartupInitializer.class.getResourceAsStream(SETTINGS_FILE)) {
            if (in == null) {
                throw new IllegalStateException("Settings file not found: " + SETTINGS_FILE);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            Map<String, Object> settings = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                settings.put(key, json.get(key));
            }
            return settings;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Settings file could not be read: " + SETTINGS_FILE, e);
        }
    }
}
