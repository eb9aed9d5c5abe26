/*
 * Gates user syncs and starts UsersSynchronizer when allowed. canSync refuses in multiplayer
 * standalone mode, for the "default" user id, without a context, or when neither signed in nor a
 * guest; unless limits are ignored it also refuses when the screen counter is 0 or three syncs
 * already started within 300 seconds. Passing resets that counter and records the time.
 */
package app.analytics;

import app.core.LoginHelper;
import app.core.LoginStateManager;

import app.util.AppPrefs;
import app.util.DebugLog;
import app.util.ViewUtils;

import app.screen.ScreenInfo;

import app.auth.AuthService;

import android.content.Context;
import android.text.TextUtils;

import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.user.User;

import java.util.ArrayList;
import java.util.Arrays;

public class SyncController {
    private static final String TAG = AuthService.TAG;

    private Context context;

    private int maxSyncsPerWindow = 3;
    private int rateWindowSeconds = 300; // 5 minutes

    public interface SyncControllerProvider {
        SyncController getSync();
    }

    public interface SyncListener {
        void onComplete();
    }

    public SyncController(Context context) {
        this.context = context;
    }

    //允许游客登录
    private boolean isOnline() {
        if (LoginHelper.isSignedIn()) {
            return true;
        } else {
            return LoginStateManager.isGuestLoggedIn();
        }
    }

    private boolean canSync(boolean ignoreLimits) {
        if (ConfigManager.getInstance().isMultiplayerStandaloneMode()) return false;
        if (User.getInstance().getId().equals("default") || context == null) return false;
        if (!isOnline()) return false;
        if (!ignoreLimits && ScreenInfo.getInstance().getCount() == 0) return false;

        long currentTime = System.currentTimeMillis();
        String lastSyncs = AppPrefs.getLastSyncedTimes();
        String[] syncTimes = lastSyncs.split(",");

        // Used only for the log line; syncTimes[0] is the oldest stored millisecond timestamp.
        long firstSyncTime = Long.valueOf(syncTimes[0]) + (rateWindowSeconds * 1000);
        long timeRemaining = (firstSyncTime - currentTime) / 1000;
        DebugLog.debug(TAG, "Sync Time Remaining: " + timeRemaining + "s");

        // Example with stored "1000,2000,3000": at now 250000 there are three entries and 1000 >
        // 250000 - 300000, so the sync is blocked; at now 302000, 1000 is not above 2000, so it
        // passes and the list becomes "2000,3000,302000".
        if (!ignoreLimits &&
                syncTimes.length >= maxSyncsPerWindow &&
                (Long.valueOf(syncTimes[0]) > (currentTime - (rateWindowSeconds * 1000)))) {
            DebugLog.debug(TAG, "Sync prevented: rate limited!");
            return false;
        }

        // Runs even when ignoreLimits is set, so forced syncs also use a rate slot; sync() calls
        // this before checking the network.
        ScreenInfo.getInstance().setCount(0);

        ArrayList<String> list = new ArrayList<>(Arrays.asList(syncTimes));
        if (syncTimes.length >= maxSyncsPerWindow) list.remove(0);
        list.add("" + currentTime);

        DebugLog.debug(TAG, "Sync times: " + TextUtils.join(",", list));

        AppPrefs.setLastSyncedTimes(ViewUtils.joinWithComma(list));

        return true;
    }

    private void syncUser(boolean runNow) {
        String authToken = AppPrefs.getAuthToken();
        if (TextUtils.isEmpty(authToken)) return;
        // The context doubles as the completion listener only when it implements SyncListener.
        UsersSynchronizer.startUserSync(context, authToken, runNow, context instanceof SyncListener ? (SyncListener) context : null);
    }

    public void requestSync() {
        sync(false, false);
    }

    public void sync(boolean ignoreTimeLimits, boolean runNow) {
        if (canSync(ignoreTimeLimits) && ViewUtils.isNetworkAvailable()) {
            syncUser(runNow);
        }
    }

    public void detachContext() {
        this.context = null;
    }
}
