/*
 * Bundles the per-app SDK state: localized strings, the pending Credentials.Builder, the
 * Credentials in use, session, tracker and device info. The no-argument constructor backs the
 * shared DEFAULT returned before init; the (appId, context) constructor builds a live config whose
 * parts depend on SdkInfo.isSupported.
 */
package app.sdk;

import app.offerwall.ActionRegistry;
import app.offerwall.Credentials;
import offerwall.DeviceIds;
import offerwall.SdkInfo;
import app.offerwall.Session;
import app.offerwall.VersionUtils;

import errors.SdkError;

import app.util.Logger;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieSyncManager;

import androidx.annotation.NonNull;

public class SdkConfig {

    public SdkConfig() {
        strings = AppSdk.LocalizedStrings.DEFAULT;
        sdkInfo = null;
        session = null;
        state = Credentials.EMPTY;
    }

    public static SdkConfig DEFAULT = new SdkConfig();

    public final AppSdk.LocalizedStrings strings;
    public Credentials.Builder settings;
    public Credentials state;
    public final Session session;
    public SdkInfo sdkInfo;

    public ActionRegistry tracker;

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Credentials getState() {
        return state;
    }

    /**
     * Compares references, so only the exact EMPTY instance counts as unconfigured.
     */
    public boolean isConfigured() {
        return state != Credentials.EMPTY;
    }

    public SdkConfig(@NonNull String appId, @NonNull Context context) {
        if (SdkInfo.isSupported()) {
            if (VersionUtils.isSdkBelow(Build.VERSION_CODES.LOLLIPOP)) {
                CookieSyncManager.createInstance(context);
            }
            strings = new AppSdk.LocalizedStrings();
            session = new Session();
            tracker = new ActionRegistry();
        } else {
            Logger.log("Configurations", SdkError.DEVICE_NOT_SUPPORTED.getMessage());
            strings = AppSdk.LocalizedStrings.DEFAULT;
            session = null;
        }

        state = Credentials.EMPTY;
        settings = new Credentials.Builder(appId)
                .setUserId(DeviceIds.getUserId(context));
    }
}
