/*
 * Decides whether a remotely configured A/B test is running, draws a weighted random variant for
 * this install, stores it, and copies that variant's settings into ConfigManager. Calls are
 * chained in the order load(), assignVariant(), applyVariant(), each returning this. load() sets
 * the shared active, changed and abTestKey fields that the later two calls read. The variant and
 * its test id are kept in the private "ab_test" preferences, so later launches reuse the variant
 * until the configured test id changes.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telvevel.logocore.models.config.ConfigManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.AbTestCallback;
import app.resources.AppContext;

public class ABTestManager {
    private boolean active;
    private boolean changed;
    private String abTestKey;
    private Context context;

    public ABTestManager load() {
        context = AppContext.getContext();
        // Both conditions must hold: the current time in whole seconds is before the configured
        // end time, and the test is enabled.
        active = (int) (System.currentTimeMillis() / 1000) < ConfigManager.getInstance().getAbTestEndTime() && ConfigManager.getInstance().isAbTestEnabled();

        SharedPreferences abTestPrefs = context.getSharedPreferences("ab_test", Context.MODE_PRIVATE);
        // A stored test id that differs from the configured one means a new draw is needed, so the
        // saved variant is not loaded in that case.
        changed = !abTestPrefs.getString("ab_test_id", "").equals(ConfigManager.getInstance().getAbTestId());
        if (!changed) {
            abTestKey = abTestPrefs.getString("ab_test_variant", "a");
        }
        // Clears stale or inactive test data so that assignVariant starts from an empty store.
        if (!active || changed) {
            abTestPrefs.edit().clear().apply();
        }
        Log.d("ABTest", abTestKey + " ");
        return this;
    }

    public ABTestManager assignVariant(AbTestCallback callback) {
        // A variant is drawn once per test id. When the stored id already matches, the variant
        // from load() is kept and the callback is not called.
        if (!active || !changed) {
            return this;
        }
        JSONObject abTestRatios = ConfigManager.getInstance().getAbTestRatios();
        if (abTestRatios == null)
            return this;
        Iterator<String> ratios = abTestRatios.keys();
        ArrayList<String> variants = new ArrayList<>();
        // each variant is added as many times as its ratio, so the random pick is weighted
        while (ratios.hasNext()) {
            String ratio = ratios.next();
            try {
                // A ratio of 0 or less adds no entries. If every ratio is 0 or the ratios object
                // is empty, variants is empty and no variant is drawn.
                for (int i = 0; i < abTestRatios.getInt(ratio); i++) {
                    variants.add(ratio);
                }
            } catch (JSONException e) {
                // A ratio that is not an int is reported and gives that variant no entries; the
                // other variants are still counted.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        if (variants.isEmpty())
            return this;
        // With ratios {"a":1,"b":3} the list is [a, b, b, b], and nextInt(4) picks b three times
        // in four. The key order from keys() does not change the odds.
        abTestKey = variants.get(new Random().nextInt(variants.size()));
        Log.d("ABTest", abTestKey);
        SharedPreferences abTestPrefs = context.getSharedPreferences("ab_test", Context.MODE_PRIVATE);
        abTestPrefs.edit().putString("ab_test_variant", abTestKey).apply();
        // Storing the id next to the variant makes the next load() see changed as false and reuse
        // this variant.
        abTestPrefs.edit().putString("ab_test_id", ConfigManager.getInstance().getAbTestId()).apply();
        callback.setExperiment(ConfigManager.getInstance().getAbTestId(), abTestKey);
        return this;
    }

    public ABTestManager applyVariant() {
        if (!active) {
            return this;
        }
        if (ConfigManager.getInstance().getAbTestVariants() == null) {
            return this;
        }
        JSONObject applied = null;
        try {
            // The settings object is found under the variant's name. A missing key throws
            // JSONException, which is reported, and then nothing is applied.
            applied = ConfigManager.getInstance().getAbTestVariants().getJSONObject(abTestKey);
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        if (applied == null) {
            return this;
        }
        Iterator<String> keyIterator = applied.keys();
        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            try {
                Object object = applied.get(key);
                Log.d("ABTest", key + ":" + object.toString());
                // Writes each value with the ConfigManager setter for its runtime type. Other
                // values, such as nested objects, arrays or JSON null, are skipped. A failure on
                // one key is reported and the loop goes on to the next key.
                if (object instanceof Integer) {
                    ConfigManager.getInstance().setInt(key, (Integer) object);
                } else if (object instanceof Double) {
                    ConfigManager.getInstance().setDouble(key, (Double) object);
                } else if (object instanceof Boolean) {
                    ConfigManager.getInstance().setBoolean(key, (Boolean) object);
                } else if (object instanceof String) {
                    ConfigManager.getInstance().setString(key, (String) object);
                }
            } catch (JSONException | IllegalStateException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
        return this;
    }
}
