/*
 * Reads and writes two values in the private "mp_preferences" SharedPreferences file: an FCM token
 * and a server time difference. Each call fetches the preferences through the app context.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.resources.AppContext;

public class MpPreferences {
    public static SharedPreferences getPreferences() {
        return AppContext.getContext().getSharedPreferences("mp_preferences", Context.MODE_PRIVATE);
    }

    public static String getFcmToken() {
        // Returns an empty string when no token has been stored.
        return getPreferences().getString("fcm_token", "");
    }

    public static long getServerTimeDifference() {
        // Returns 0 when no difference has been stored.
        return getPreferences().getLong("server_time_difference", 0);
    }

    public static void setFcmToken(String token) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("fcm_token", token);
        // apply() writes to disk asynchronously, but the in-memory value can be read right away.
        editor.apply();
    }

    public static void setServerTimeDifference(long difference) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putLong("server_time_difference", difference);
        editor.apply();
    }
}
