/*
 * Static helpers over PackageManager and the device's display and calendar settings: the app
 * label, package presence, launching another app, dp-to-pixel conversion, and telling whether two
 * Unix times fall on different local days.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Calendar;

/**
 * Helpers about installed apps: this app's name, whether another app is installed, opening it.
 */
public class PackageHelper {

    /** This app's name as the launcher shows it. */
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // The label is a CharSequence; valueOf turns it into a String.
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts the app's launcher activity; false when the app cannot be launched. */
    public static boolean openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // Null when the package is not installed or has no launcher activity.
        if (intent == null) {
            return false;
        }
        // Starting an activity from a context that is not an activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: at density 2.75, 10 dp is 27.5 and becomes 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** True when the two times (Unix seconds) fall on different local calendar days. */
    public static boolean isDayChanged(int lastSeconds, int nowSeconds) {
        Calendar last = Calendar.getInstance();
        // Widened to long before multiplying; as an int, seconds times 1000 would overflow past
        // about 24 days.
        last.setTimeInMillis(lastSeconds * 1000L);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(nowSeconds * 1000L);
        // Both fields are compared, so the same day of the year in two different years still
        // counts as a change; Calendar.getInstance uses the device's default time zone.
        return last.get(Calendar.YEAR) != now.get(Calendar.YEAR)
                || last.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR);
    }
}
