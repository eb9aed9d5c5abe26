/*
 * Stores and reads one string under a fixed key in the "preferences" SharedPreferences file of the
 * app context.
 */
package app.util;

import android.content.SharedPreferences;

import app.resources.AppContext;

/**
 * One saved text value in the app's preferences.
 */
public class Preferences {
    private static final String KEY = "saved_value";

    public static String getSavedValue() {
        // Gives an empty string until a value is saved.
        return getPreferences().getString(KEY, "");
    }

    public static void saveValue(String value) {
        // apply writes to disk in the background, but a read right after already sees the new
        // value.
        getPreferences().edit().putString(KEY, value).apply();
    }

    private static SharedPreferences getPreferences() {
        // Mode 0 is MODE_PRIVATE.
        return AppContext.getInstance().getSharedPreferences("preferences", 0);
    }
}
