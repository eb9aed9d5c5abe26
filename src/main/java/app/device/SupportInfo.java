/*
 * Formats app, device and player details for a support email from ScreenInfo, android.os.Build and
 * the given User. getSummary gives one short line; getHeader gives five lines.
 */
package app.device;

import android.os.Build;

import app.screen.ScreenInfo;

import com.telvevel.logocore.models.user.User;

/**
 * The app, device and player details put into a support email: a one-line summary for the subject
 * and a header of lines for the body.
 */
public class SupportInfo {
    private final ScreenInfo screenInfo;
    private final User user;

    public SupportInfo(ScreenInfo screenInfo, User user) {
        this.screenInfo = screenInfo;
        this.user = user;
    }

    /** For example "v42 Android 13". */
    public String getSummary() {
        return "v" + screenInfo.getAppVersion() + " Android " + Build.VERSION.RELEASE;
    }

    public String getHeader() {
        // Every line ends in "\n", including the last, so the body can follow directly. A null
        // user leaves the value after "User: " empty.
        return "App: " + screenInfo.getPackageName() + " v" + screenInfo.getAppVersion() + "\n"
                + "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                + "Android: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\n"
                + "Screen: " + screenInfo.getScreenWidth() + "x" + screenInfo.getScreenHeight() + "\n"
                + "User: " + (user != null ? user.getId() : "") + "\n";
    }
}
