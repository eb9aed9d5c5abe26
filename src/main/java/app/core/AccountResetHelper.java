/*
 * Restarts the app through the launcher intent of its own package, and resets an account by
 * chaining a server reset, a local wipe and that restart. The server call comes from resetOnServer
 * and its reply is ignored. When it completes, the local wipe runs on the io scheduler, and
 * onComplete then calls restartApp on the main thread. Any error goes to ErrorHandler without a
 * callback and skips both the wipe and the restart.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.auth.AuthService;
import app.network.ErrorHandler;
import app.network.ServiceLocator;
import app.util.ApiUrls;
import app.util.AppPrefs;
import app.util.DataObserver;
import app.util.DebugLog;

import com.telvevel.logocore.helpers.network.NetworkService;
import com.telvevel.logocore.models.sync.GameData;
import com.telvevel.logocore.models.user.User;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Starting over: restarts the app from its launcher, and resets the player's account (progress,
 * user and session) before restarting it.
 */
public class AccountResetHelper {
    private static final String TAG = "AccountResetHelper";

    /** Closes the activity and starts the app again from its launcher activity. */
    public static void restartApp(Activity activity) {
        // The launcher intent is null when the package has no launcher activity; the activity is
        // then only finished.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            // CLEAR_TOP with NEW_TASK starts the launcher activity and clears the activities above
            // it in its task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
        activity.finish();
    }

    /**
     * Wipes the player's game data on the server (when there is a session), then the stored
     * progress, the user and the session off the main thread, then restarts the app. The work is
     * added to the given bag, so it stops with the bag's owner. A failed server reset wipes
     * nothing, since the next sync would bring the server's progress back.
     */
    public static void resetAccount(final Activity activity, CompositeDisposable disposables) {
        // Without an activity there is nothing to restart, so no reset happens at all.
        if (activity == null) {
            return;
        }
        // ignoreElements drops the server's reply; andThen subscribes to the wipe only once the
        // server call completes.
        DataObserver<Void> observer = resetOnServer().ignoreElements().andThen(Observable.<Void>create(emitter -> {
            GameData.getInstance().reset();
            User.getInstance().reset();
            AppPrefs.clearPacks();
            AppPrefs.clearLogos();
            AppPrefs.clearEventsData();
            AppPrefs.clearSyncTimes();
            AppPrefs.clearDailyChallengeData();
            AppPrefs.clearAuthToken();
            // Completing without items sends the observer straight to onComplete, which restarts
            // the app.
            emitter.onComplete();
        }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DataObserver<Void>() {
                    @Override
                    public void onComplete() {
                        restartApp(activity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        DebugLog.logError(TAG, "Account reset failed: " + e);
                        ErrorHandler.handleError(activity, e, null);
                    }
                });
        // With a null bag the subscription is not tracked and runs to its end even if the activity
        // goes away.
        if (disposables != null) {
            disposables.add(observer);
        }
    }

    /** POST gameData/reset with the session's auth token; nothing to reset without a session. */
    private static Observable<Object> resetOnServer() {
        String authToken = AppPrefs.getAuthToken();
        if (TextUtils.isEmpty(authToken)) {
            // An empty Observable completes at once, so the local wipe still runs.
            return Observable.empty();
        }
        Map<String, Object> fields = new HashMap<>();
        fields.put("authToken", authToken);

        NetworkService service = ServiceLocator.getInstance().getService(NetworkService.class);
        // Built with AuthService.buildBody, so the device description goes along.
        return service.resetUserAccountFromServer(ApiUrls.resetUrl, AuthService.buildBody(fields));
    }
}
