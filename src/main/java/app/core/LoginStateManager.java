/*
 * Keeps the activity it was attached to and uses it for guest login and syncing. A guest is
 * recognized purely from saved preferences: a stored auth token whose login route is "guest".
 * attach must run before loginAsGuestWithCallback, which otherwise returns without calling the
 * callback. syncNow and onResume also need the attached activity to provide a SyncController.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.provider.Settings;
import android.text.TextUtils;

import app.analytics.SyncController;
import app.auth.AuthService;
import app.util.AppPrefs;

/**
 * The guest session: signs the player in with this device's id when no provider (Facebook,
 * Google) is used, and keeps a guest's progress synced with the server when the app pauses.
 */
public class LoginStateManager {
    public static final String VIA_GUEST = "guest";

    private Activity activity;

    public interface LoginManagerHolder {
        LoginStateManager getLoginManager();
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    /** True while the session on the server is a guest session. */
    public static boolean isGuestLoggedIn() {
        // Both values come from AppPrefs, so a token saved through another route, such as
        // "google", makes this false even though a session exists.
        return !TextUtils.isEmpty(AppPrefs.getAuthToken()) && VIA_GUEST.equals(AppPrefs.getAuthVia());
    }

    /**
     * Signs in as a guest with the device id; a silent login shows no progress. The callback gets
     * the result or the error message.
     */
    @SuppressLint("HardwareIds")
    public void loginAsGuestWithCallback(boolean silent, final AuthService.AuthCallback<Object> callback) {
        if (activity == null) {
            return;
        }
        // ANDROID_ID is passed as the credential for the "guest" route.
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        AuthService.getInstance().login(activity, VIA_GUEST, deviceId, !silent, true, callback);
    }

    /** Asks for a sync of a guest's progress (on leaving the screen). */
    public void syncNow() {
        // Non-guests, and activities that are not SyncControllerProviders, skip the sync without
        // error.
        if (isGuestLoggedIn() && activity instanceof SyncController.SyncControllerProvider) {
            ((SyncController.SyncControllerProvider) activity).getSync().requestSync();
        }
    }

    /** Back on screen: a guest's progress is synced when a sync is due. */
    public void onResume() {
        syncNow();
    }
}
