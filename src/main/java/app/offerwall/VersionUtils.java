package app.offerwall;

import android.os.Build;

/**
 * Utility class for android devices versions.
 */
public class VersionUtils {

    /**
     * Example: on API 19, isSdkBelow(21) returns true.
     */
    public static boolean isSdkBelow(int sdk) {
        return Build.VERSION.SDK_INT < sdk;
    }
}
