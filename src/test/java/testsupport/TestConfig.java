/*
 * Builds a JSON object of config params with set and json, then points the system property that
 * names the served file at a new file. serve may be called more than once; only the first call
 * records the property's earlier value, so restore returns to the state before the first serve,
 * and a second restore does nothing.
 */
package testsupport;

import com.telvevel.logocore.models.config.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import startup.StartupInitializer;

/**
 * A remote config for a test, served as the stand-in's Parse config: {@link #serve()} writes these
 * params to a file and names it in the standin.config property, so the app's next start fetches
 * them as it fetches the shipped file. {@link #restore()} serves the earlier file again. Both start
 * ConfigManager (a process-wide singleton) anew from the app's settings, as a new process would,
 * so no served value outlives the test.
 */
public final class TestConfig {
    private static final String PROPERTY = "standin.config";
    private final JSONObject params = new JSONObject();
    /**
     * Null until the first serve records the property's earlier value; restore sets it back to
     * null.
     */
    private String previous;

    public TestConfig set(String key, Object value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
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

    /** Serves these params, and only these, from the next config fetch on (call before the app starts). */
    public TestConfig serve() {
        try {
            // Every serve writes a new temp file, removed when the JVM exits rather than at
            // restore. The params are written as they stand now, so set calls made later need
            // another serve.
            File file = File.createTempFile("parse-config", ".json");
            file.deleteOnExit();
            Files.write(file.toPath(), params.toString().getBytes(StandardCharsets.UTF_8));
            // A property that was unset is recorded through getProperty's default, and restore
            // clears it again rather than setting that default.
            if (previous == null) previous = System.getProperty(PROPERTY, "");
            System.setProperty(PROPERTY, file.getPath());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        freshConfigManager();
        return this;
    }

    /** Serves the file served before {@link #serve()} again. */
    public void restore() {
        // Without an earlier serve there is nothing to restore, and the manager is not rebuilt
        // either.
        if (previous == null) return;
        if (previous.isEmpty()) System.clearProperty(PROPERTY);
        else System.setProperty(PROPERTY, previous);
        previous = null;
        freshConfigManager();
    }

    private static void freshConfigManager() {
        // The manager is dropped and StartupInitializer.initialize runs, so the next ConfigManager
        // reads the property as it stands now.
        AppDriver.setStatic(ConfigManager.class, "instance", null);
        StartupInitializer.initialize();
    }
}
