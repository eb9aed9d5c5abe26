/*
 * Sets up the Parse client once per process and loads the remote config, handing it to the current
 * ConfigCallback on the UI thread. start and setConfigCallback may be called in either order.
 * deliver parks a config in pendingSource when no callback is set, and setConfigCallback posts a
 * check that hands a parked config over and clears it. pendingSource is read and written only
 * inside runnables posted to the UI thread, so a delivery and the check run one after the other.
 */
package app.drawer;

import app.platform.ConfigSource;
import app.util.DebugLog;
import app.util.ParseConfigWrapper;

import android.app.Activity;

import com.parse.Parse;
import com.parse.ParseConfig;
import com.telvevel.logocore.models.config.ConfigManager;

/**
 * Connects the game to its Parse server and fetches the remote config. The config reaches the
 * callback set at the time it arrives; a config that arrives before any callback is set is kept
 * and handed to the callback once it is set.
 */
public class GameSession {
    public static final String TAG = "GameSession";

    public interface ConfigCallback {
        void onConfigLoaded(ConfigSource source);
    }

    /**
     * Static, so it covers every GameSession in the process; guarded by the class lock in
     * initParse.
     */
    private static boolean parseInitialized;

    private final Activity activity;
    private ConfigCallback configCallback;
    private ConfigSource pendingSource;

    public GameSession(Activity activity) {
        this.activity = activity;
    }

    public void setConfigCallback(ConfigCallback callback) {
        this.configCallback = callback;
        // Runs on the UI thread like deliver, so the check and clear of pendingSource cannot
        // interleave with a delivery.
        activity.runOnUiThread(() -> {
            if (pendingSource != null && configCallback != null) {
                ConfigSource source = pendingSource;
                pendingSource = null;
                configCallback.onConfigLoaded(source);
            }
        });
    }

    /**
     * Sets up Parse with the configured server once per process, then fetches the config in the
     * background. When the fetch fails, the config last fetched (or an empty one) is handed on,
     * so the defaults apply.
     */
    public void start() {
        initParse();
        ParseConfig.getInBackground((config, e) -> {
            if (e != null) {
                DebugLog.warning(TAG, "Remote config not fetched: " + e.getMessage());
                config = ParseConfig.getCurrentConfig();
            }
            ConfigSource source = new ParseConfigWrapper(config);
            // Delivery is posted to the UI thread, the same thread as the pending check in
            // setConfigCallback.
            activity.runOnUiThread(() -> deliver(source));
        });
    }

    private void deliver(ConfigSource source) {
        if (configCallback != null) {
            configCallback.onConfigLoaded(source);
        } else {
            // Only the latest config is kept; a second delivery before any callback is set
            // replaces the first.
            pendingSource = source;
        }
    }

    private void initParse() {
        // The class lock matches the static flag, so two sessions starting at once initialise
        // Parse only once.
        synchronized (GameSession.class) {
            if (parseInitialized) return;
            Parse.initialize(new Parse.Configuration.Builder(activity.getApplicationContext())
                    .applicationId(ConfigManager.getInstance().getParseAppKey())
                    .server(ConfigManager.getInstance().getParseServer())
                    .build());
            parseInitialized = true;
        }
    }
}
