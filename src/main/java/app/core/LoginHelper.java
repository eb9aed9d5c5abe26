/*
 * Coordinates sign-in between a Facebook session helper and a Google drawer host. Static checks
 * combine a provider's login state with the stored auth token. Instance methods start login, run
 * the backend authenticate call, and relay session changes to LoginListeners through
 * ViewUtils.runOnActivity. The activity is held only through a WeakReference, and callbacks return
 * early once it has been cleared. registerCallbacks subscribes this helper to both providers, and
 * unregisterCallbacks removes those subscriptions.
 */
package app.core;

import app.drawer.DrawerHost;
import app.drawer.FacebookHelper;

import analytics.AbTestCallback;

import app.auth.AuthService;

import app.util.AppPrefs;
import app.util.DebugLog;
import app.util.ViewUtils;

import logging.LogTags;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.telvevel.logocore.models.responses.AuthResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LoginHelper implements FacebookHelper.SessionListener, DrawerHost.DrawerCallback {

    /**
     * Notified in insertion order on each session change; duplicates are not filtered.
     */
    ArrayList<LoginListener> listeners = new ArrayList<>();
    private WeakReference<Activity> activityRef;
    private FacebookHelper loginManager;
    private DrawerHost googleManager;

    public LoginHelper(Activity loginRef, FacebookHelper loginHelper, DrawerHost googleHelper) {
        activityRef = new WeakReference<>(loginRef);
        loginManager = loginHelper;
        googleManager = googleHelper;
    }

    @Nullable
    private Activity activity() {
        return this.activityRef != null ? this.activityRef.get() : null;
    }

    public static boolean isAuthTokenEmpty() {
        return TextUtils.isEmpty(AppPrefs.getAuthToken());
    }

    public static boolean isFacebookLoggedIn() {
        return FacebookHelper.isAccessTokenValid();
    }

    /**
     * Returns false when no DrawerHost instance exists yet.
     */
    public static boolean isGoogleLoggedIn() {
        if (DrawerHost.getInstance() == null) {
            return false;
        }
        return DrawerHost.getInstance().isSignedIn();
    }

    /**
     * Counts only Google, unlike isSignedIn, which accepts either provider.
     */
    public static boolean isLoggedIn() {
        return (isGoogleLoggedIn() && !isAuthTokenEmpty());
    }

    /**
     * Logs each state, then evaluates the checks again for the result: a provider must be logged
     * in and the auth token must be non-empty.
     */
    public static boolean isSignedIn() {
        DebugLog.debug(LogTags.LOG_TAG, "Facebook logged in: " + LoginHelper.isFacebookLoggedIn());
        DebugLog.debug(LogTags.LOG_TAG, "Google logged in: " + LoginHelper.isGoogleLoggedIn());
        DebugLog.debug(LogTags.LOG_TAG, "Auth token empty : " + LoginHelper.isAuthTokenEmpty());
        return (isFacebookLoggedIn() || isGoogleLoggedIn()) && !isAuthTokenEmpty();
    }

    /**
     * When saveUser is set and a token exists, that token is kept as the previous user's token
     * before authenticating. On success, the provider session is ended: Facebook if it is logged
     * in, otherwise Google. An error message is shown in a dialog on the activity captured for
     * this call.
     */
    private void signInWithProvider(boolean saveUser, Activity current) {
        String token = AppPrefs.getAuthToken();
        if (saveUser && !TextUtils.isEmpty(token)) {
            AppPrefs.setPreviousUserAuthToken(token);
        }
        AuthService.getInstance().authenticate(current, new AuthService.AuthCallback<AuthResponse>() {
            @Override
            public void onSuccess(AuthResponse result) {
                if (LoginHelper.isFacebookLoggedIn()) {
                    loginManager.logout();
                } else if (LoginHelper.isGoogleLoggedIn()) {
                    googleManager.signOut();
                }
            }

            @Override
            public void onError(String errorMessage) {
                DialogHelper.showStyleTwoDialog(current, errorMessage);
            }
        });
    }

    /**
     * The activity must implement AbTestCallback.AnalyticsHost, otherwise the cast throws
     * ClassCastException. The auth type is set before listeners are notified.
     */
    @Override
    public void onSessionStateChanged(boolean newSession) {
        if (null == activity()) {
            return;
        }
        ((AbTestCallback.AnalyticsHost) activity()).getAbTestCallback().setAuthType();
        ViewUtils.runOnActivity(activity(), () -> {
        for (LoginListener listener : listeners) {
            listener.onLoginStateChanged(this);
        }
        });
    }

    public void addListener(LoginListener listener) {
        listeners.add(listener);
    }

    public FacebookHelper getLoginManager() {
        return loginManager;
    }

    public DrawerHost getGoogleManager() {
        return googleManager;
    }

    /**
     * Does nothing when already signed in; otherwise the Facebook helper starts login.
     */
    public void requestLogin(String origin) {
        if (LoginHelper.isSignedIn()) {
            return;
        }
        loginManager.requestLogin(origin);
    }

    public void sendToken(String t) {
        googleManager.sendToken(t);
    }

    public void signIn() {
        signInOnActivity(true);
    }

    /**
     * Returns silently when the activity has been collected; saveUser is passed through to
     * signInWithProvider.
     */
    public void signInOnActivity(boolean saveUser) {
        Activity current = activity();
        if (null == current) {
            return;
        }
        ViewUtils.runOnActivity(current, () -> signInWithProvider(saveUser, current));
    }

    public void registerCallbacks(Bundle savedInstanceState) {
        loginManager.addSessionListener(this);
        googleManager.addCallback(this);
    }

    public void unregisterCallbacks() {
        loginManager.removeSessionListener(this);
        googleManager.removeCallback(this);
    }

    public void removeListener(LoginListener listener) {
        listeners.remove(listener);
    }

    /**
     * Reuses the session-change path to notify listeners again without a real session change.
     */
    public void refreshSignInState() {
        onSessionStateChanged(false);
    }

    public interface LoginListener {

        void onLoginStateChanged(LoginHelper helper);
    }

    /**
     * Lets components obtain the shared LoginHelper from their host.
     */
    public interface LoginHolder {
        LoginHelper getLoginHelper();
    }
}
