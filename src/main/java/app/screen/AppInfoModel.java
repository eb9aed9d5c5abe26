/*
 * Builds four display strings once in the constructor from resources, ScreenInfo and the
 * platform's Build fields; toString joins them with one string per line.
 */
package app.screen;

import android.os.Build;

import app.resources.ResourceIds2;
import app.util.ResourceHelper;

import com.telvevel.logocore.models.user.User;

/**
 * The app and device details that the app info dialog lists and copies to the clipboard.
 */
public class AppInfoModel {
    private final String appName;
    private final String version;
    private final String buildInfo;
    private final String deviceInfo;

    public AppInfoModel(ScreenInfo screenInfo, User user) {
        appName = ResourceHelper.getStringResource(ResourceIds2.app_name) + " (" + screenInfo.getPackageName() + ")";
        // getAppVersion returns 0 when the package is not found, so this line then reads "Version
        // 0".
        version = "Version " + screenInfo.getAppVersion();
        buildInfo = "Build " + Build.DISPLAY;
        // The user suffix is added only when both the user and its id are non-null; otherwise the
        // line is just "<manufacturer> <model>, Android <release>".
        deviceInfo = Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + (user != null && user.getId() != null ? ", user " + user.getId() : "");
    }

    public String getAppName() {
        return appName;
    }

    public String getVersion() {
        return version;
    }

    public String getBuildInfo() {
        return buildInfo;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public String toString() {
        return appName + "\n" + version + "\n" + buildInfo + "\n" + deviceInfo;
    }
}
