// Stand-in: Tapjoy SDK. Accepts the connect, activity and action calls and sends nothing anywhere.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

public class Tapjoy {
    private Tapjoy() {
    }

    public static boolean connect(Context context, String sdkKey) {
        return sdkKey != null && !sdkKey.isEmpty();
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }

    public static void actionComplete(String actionId) {
    }
}
