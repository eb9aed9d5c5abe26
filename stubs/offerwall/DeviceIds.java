// Stand-in: offer-wall SDK device ids. Gives the SDK's user id for this install, kept in private preferences.
package offerwall;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceIds {
    public static String getUserId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("offerwall_ids", Context.MODE_PRIVATE);
        String id = prefs.getString("user_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("user_id", id).apply();
        }
        return id;
    }
}
