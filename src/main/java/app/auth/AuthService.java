/*
 * Talks to the game server's auth endpoints through the NetworkService from ServiceLocator. login
 * and authenticate build a JSON body with buildBody and pass the resulting Observable to signIn.
 * signIn runs it on the io scheduler and stores the returned token, provider and user. It then
 * reconnects an open socket and, after a provider login, asks the activity's SyncController to
 * sync. The friends calls use the same body builder, or the device JSON plus the auth token. Every
 * failure goes to ErrorHandler with the caller's callback.
 */
package app.auth;

import app.analytics.SyncController;
import app.network.ErrorHandler;
import app.network.ServiceLocator;

import app.resources.R;

import app.util.ApiUrls;
import app.util.AppPrefs;
import app.util.DataObserver;
import app.util.DebugLog;
import app.util.ResourceHelper;
import app.util.ViewUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.telvevel.logocore.helpers.network.NetworkService;
import com.telvevel.logocore.models.DeviceInfo;
import com.telvevel.logocore.models.responses.AuthResponse;
import com.telvevel.logocore.models.responses.FriendsResponse;
import com.telvevel.logocore.models.types.Friend;
import com.telvevel.logocore.models.user.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import org.json.JSONObject;

import socket.SocketManager;

/**
 * The game server's sign-in: trades a provider token for the server's auth token, ends a provider
 * session, hands the Facebook token over for the friends list and reads the friends' scores.
 * Results come back on the main thread; errors go through ErrorHandler.
 */
public class AuthService {

    public static final String TAG = "AuthService";

    /**
     * Created lazily by getInstance; the synchronized getter keeps two threads from each making an
     * instance.
     */
    private static AuthService instance;

    /**
     * The result interface of server calls across the app; calls typed Void get null in onSuccess.
     */
    public interface AuthCallback<T> {
        void onSuccess(T data);

        void onError(String message);
    }

    public static synchronized AuthService getInstance() {
        if (instance == null) {
            instance = new AuthService();
        }
        return instance;
    }

    /**
     * Signs in with a provider ("facebook", "google", ...) and its token. The server answers with
     * its auth token and the user, which are stored; the token of the session before (the previous
     * user's, when there was one) goes along so the server can carry its progress over. With
     * syncUser the local user goes along too and the reply's user is merged into it.
     */
    public void login(Activity activity, final String via, String token, boolean showProgress, boolean syncUser,
                      final AuthCallback<? super AuthResponse> callback) {
        Map<String, Object> fields = new HashMap<>();
        // via also goes to signIn, which stores it as the session's provider.
        fields.put("via", via);
        fields.put("token", token);
        // Sent even when no previous session is stored; storeSession clears it once the server has
        // answered.
        fields.put("previousAuthToken", AppPrefs.getPreviousUserAuthToken());
        if (syncUser) {
            // Only with syncUser does the body carry the local user; storeSession later merges the
            // reply's user into it.
            fields.put("user", User.getInstance().toJsonObject());
        }

        NetworkService service = ServiceLocator.getInstance().getService(NetworkService.class);
        // buildBody adds the device description to this map before serialising it.
        signIn(activity, service.authorizeUser(ApiUrls.authUrl, buildBody(fields)), via, showProgress, callback);
    }

    /**
     * Ends the provider session on the server: the current auth token (kept as the previous
     * user's by the caller) is traded for a new session of this device's own user, with no
     * provider.
     */
    public void authenticate(Activity activity, final AuthCallback<AuthResponse> callback) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("authToken", AppPrefs.getAuthToken());
        fields.put("previousAuthToken", AppPrefs.getPreviousUserAuthToken());

        NetworkService service = ServiceLocator.getInstance().getService(NetworkService.class);
        // An empty provider makes signIn store an empty auth-via and skip the sync that follows a
        // login; no progress dialog is shown.
        signIn(activity, service.deauthorizeUser(ApiUrls.deauthUrl, buildBody(fields)), "", false, callback);
    }

    /**
     * Sends the current Facebook token to the server, which reads the user's friends with it.
     * The callback may be null.
     */
    public static void updateFacebookToken(final Activity activity, String facebookToken, final AuthCallback<Void> callback) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("authToken", AppPrefs.getAuthToken());
        fields.put("facebookToken", facebookToken);

        NetworkService service = ServiceLocator.getInstance().getService(NetworkService.class);
        // The request completes without items, so only onComplete reports success; a null callback
        // lets callers ignore the result.
        service.updateFriendsData(ApiUrls.friendsUrl, buildBody(fields))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataObserver<Object>() {
                    @Override
                    public void onComplete() {
                        DebugLog.debug(TAG, "Facebook token sent");
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.handleError(activity, e, callback);
                    }
                });
    }

    /**
     * The same hand-over as updateFacebookToken, after the user granted the friends permission.
     */
    public static void syncFacebookToken(Activity activity, String facebookToken, AuthCallback<Void> callback) {
        updateFacebookToken(activity, facebookToken, callback);
    }

    /**
     * Reads the friends' single-player scores and stores them (AppPrefs.saveFriends) for the
     * scoreboard.
     */
    public static void fetchFriends(final Activity activity, final AuthCallback<ArrayList<Friend>> callback) {
        NetworkService service = ServiceLocator.getInstance().getService(NetworkService.class);
        // Here the device JSON and the auth token go as separate arguments rather than in a JSON
        // body.
        service.getFriendsSPStats(ApiUrls.friendsStatsUrl, DeviceInfo.getInstance().toJsonString(), AppPrefs.getAuthToken())
                .enqueue(new Callback<FriendsResponse>() {
                    @Override
                    public void onResponse(Call<FriendsResponse> call, Response<FriendsResponse> response) {
                        // A non-2xx status stops here, so the stored friends list keeps its
                        // previous contents.
                        if (!response.isSuccessful()) {
                            ErrorHandler.handleError(activity, new HttpException(response), callback);
                            return;
                        }

                        // A missing body or list becomes an empty list, which is stored too, so
                        // friends the server no longer sends also disappear locally.
                        ArrayList<Friend> friends = response.body() != null && response.body().getFriends() != null
                                ? response.body().getFriends() : new ArrayList<Friend>();
                        AppPrefs.saveFriends(friends);
                        // Unlike signIn, this callback has no null check, so callers must pass
                        // one.
                        callback.onSuccess(friends);
                    }

                    @Override
                    public void onFailure(Call<FriendsResponse> call, Throwable t) {
                        ErrorHandler.handleError(activity, t, callback);
                    }
                });
    }

    /**
     * Runs an auth request; a reply stores the new session (token, provider, user) before the
     * callback hears of it.
     */
    private void signIn(final Activity activity, Observable<AuthResponse> request, final String via, boolean showProgress,
                        final AuthCallback<? super AuthResponse> callback) {
        // The dialog is shown only on a live activity, as an indeterminate dialog the user cannot
        // cancel; otherwise progress stays null and dismiss does nothing.
        final ProgressDialog progress = showProgress && ViewUtils.isActivityAlive(activity)
                ? ProgressDialog.show(activity, null, ResourceHelper.getStringResource(R.string.signing_in), true, false)
                : null;

        // The request runs on the io scheduler and its results arrive on the main thread, where
        // the dialog and the socket are handled.
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataObserver<AuthResponse>() {
                    @Override
                    public void onNext(AuthResponse response) {
                        // Dismissed first in both branches so the dialog never outlives the
                        // request.
                        dismiss(activity, progress);
                        // Stored before the reconnect and the callback, so both already see the
                        // new token and user.
                        storeSession(response, via);
                        // A socket follows the new session: a new one is built with its token.
                        if (SocketManager.getInstance().getSocket() != null) {
                            SocketManager.getInstance().disconnect(false);
                            SocketManager.getInstance().connect(activity, null);
                        }
                        // A login synchronizes the user: the account's progress comes back at once.
                        if (!TextUtils.isEmpty(via) && activity instanceof SyncController.SyncControllerProvider) {
                            ((SyncController.SyncControllerProvider) activity).getSync().sync(true, false);
                        }
                        DebugLog.debug(TAG, "Signed in" + (TextUtils.isEmpty(via) ? "" : " via " + via));
                        // The callback may be null here.
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismiss(activity, progress);
                        ErrorHandler.handleError(activity, e, callback);
                    }
                });
    }

    /**
     * The user is merged only when the reply carries one; dispatchUserUpdated then notifies the
     * user's listeners.
     */
    private static void storeSession(AuthResponse response, String via) {
        AppPrefs.setAuthToken(response.getAuthToken());
        AppPrefs.setAuthVia(via);
        // The previous session has been handed over now.
        AppPrefs.setPreviousUserAuthToken("");

        if (response.getUser() != null) {
            User.getInstance().updateFrom(response.getUser());
            User.getInstance().dispatchUserUpdated();
        }
    }

    private static void dismiss(Activity activity, ProgressDialog progress) {
        // Checking the activity avoids dismissing a dialog whose window went away with a finished
        // activity.
        if (progress != null && ViewUtils.isActivityAlive(activity)) {
            progress.dismiss();
        }
    }

    /**
     * A JSON body of the fields plus this device's description.
     */
    public static RequestBody buildBody(Map<String, Object> fields) {
        // This changes the caller's map: the device entry stays in it afterwards.
        fields.put("device", DeviceInfo.getInstance().toJsonObject());
        JSONObject postData = new JSONObject(fields);

        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postData.toString());
    }
}
