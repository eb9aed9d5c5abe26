/*
 * Manages one activity's Google Play side and a full-screen loading overlay. setup builds the
 * GoogleSignInClient, asking for a server auth code, and reads any cached account. sendToken then
 * either uses that account or starts the sign-in activity; the host must forward that activity's
 * result to onActivityResult. loginToServer trades the auth code for a game session through
 * AuthService, then tells the registered DrawerCallbacks. Leaderboard and achievement calls work
 * only while account is set. The last constructed instance is reachable through getInstance until
 * its own onDestroy clears it.
 */
package app.drawer;

import analytics.Analytics;

import app.auth.AuthService;
import app.hints.TaskManager;
import app.resources.ResourceIds2;
import app.util.AppPrefs;
import app.util.DebugLog;
import app.util.ViewUtils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.telvevel.logocore.models.responses.AuthResponse;
import com.telvevel.logocore.models.user.User;

import java.util.ArrayList;

/**
 * The host activity's Google side: Google sign-in and the server login that follows it, the Play
 * Games leaderboard and achievements, and a loading panel over the activity.
 */
public class DrawerHost {
    public static final String TAG = "DrawerHost";

    /**
     * onActivityResult handles only RC_SIGN_IN, so the result of the achievements screen started
     * with RC_ACHIEVEMENTS is dropped.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_ACHIEVEMENTS = 9003;
    /**
     * The number of top scores one loadScores call asks for.
     */
    private static final int MAX_SCORES = 25;

    /**
     * Called with the new state after a successful server login or a completed sign-out. It is not
     * called when a login fails.
     */
    public interface DrawerCallback {
        void onSessionStateChanged(boolean signedIn);
    }

    public interface StatsListener {
        void onLoaded();

        void onUpdated();
    }

    public interface ScoresCallback {
        void onScoresLoaded(ArrayList<LeaderboardScore> scores);

        void onScoresFailed();
    }

    public interface Provider {
        DrawerHost getDrawerHost();
    }

    public interface HostActivity {
        DrawerHost getDrawerHost();
    }

    /**
     * The host activity implements this; it is also the Provider and HostActivity the callers
     * cast to.
     */
    public interface DrawerHostProvider extends Provider, HostActivity {
        /**
         * One getDrawerHost implementation serves casts to both Provider and HostActivity.
         */
        @Override
        DrawerHost getDrawerHost();
    }

    /**
     * Each constructor sets this, so a second DrawerHost replaces the first. Only that host's own
     * onDestroy clears it.
     */
    private static DrawerHost instance;

    private FragmentActivity activity;
    private GoogleSignInClient signInClient;
    private GoogleSignInAccount account;
    /**
     * Kept across the sign-in activity so onActivityResult can log where the login began.
     */
    private String loginSource;
    private View loadingPanel;
    private final ArrayList<DrawerCallback> callbacks = new ArrayList<>();

    /**
     * Registers itself as the instance. setup must run before sendToken or signOut do anything.
     */
    public DrawerHost(FragmentActivity activity) {
        this.activity = activity;
        instance = this;
    }

    public static DrawerHost getInstance() {
        return instance;
    }

    public void setup() {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestServerAuthCode(activity.getString(ResourceIds2.google_server_client_id))
                .build();
        signInClient = GoogleSignIn.getClient(activity, options);
        // An account cached from an earlier session counts as signed in right away, without a
        // round trip.
        account = GoogleSignIn.getLastSignedInAccount(activity);
    }

    public boolean isSignedIn() {
        // Reflects only the local Google account, not whether the server session exists.
        return account != null;
    }

    public void addCallback(DrawerCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(DrawerCallback callback) {
        callbacks.remove(callback);
    }

    private void notifyCallbacks() {
        boolean signedIn = isSignedIn();
        // Iterates over a copy, so a callback may add or remove callbacks while being notified.
        for (DrawerCallback callback : new ArrayList<>(callbacks)) {
            callback.onSessionStateChanged(signedIn);
        }
    }

    /**
     * Signs in with Google when needed and hands the account's auth code to the game server.
     */
    public void sendToken(String source) {
        if (activity == null || signInClient == null) return;
        loginSource = source;
        // With an account, the server login runs directly. Otherwise the result arrives later
        // through onActivityResult.
        if (account != null) {
            loginToServer(account);
        } else {
            activity.startActivityForResult(signInClient.getSignInIntent(), RC_SIGN_IN);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_SIGN_IN) return;

        // A cancelled or failed sign-in only logs. account stays as it was, and no callback is
        // told.
        GoogleSignIn.getSignedInAccountFromIntent(data).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                account = task.getResult();
                Analytics.logLogin(activity, "google", loginSource);
                loginToServer(account);
            } else {
                DebugLog.warning(TAG, "Google sign-in cancelled or failed");
            }
        });
    }

    /**
     * A successful server login completes the Google login task and tells the callbacks.
     */
    private void loginToServer(GoogleSignInAccount signedIn) {
        if (activity == null) return;
        String token = signedIn.getServerAuthCode();
        // Without a server auth code, nothing happens and no callback hears of it.
        if (TextUtils.isEmpty(token)) return;

        String authToken = AppPrefs.getAuthToken();
        // A current token from another route, such as a guest session, is saved as the previous
        // user's before the Google login replaces it. A token that is already from "google" is not
        // saved.
        if (!TextUtils.isEmpty(authToken) && !"google".equals(AppPrefs.getAuthVia())) {
            AppPrefs.setPreviousUserAuthToken(authToken);
        }

        AuthService.getInstance().login(activity, "google", token, true, true, new AuthService.AuthCallback<AuthResponse>() {
            @Override
            public void onSuccess(AuthResponse data) {
                // Only a successful server login notifies the callbacks, after marking task 51
                // complete when the activity provides a TaskManager. An error is only logged, and
                // the session state is not announced.
                if (activity instanceof TaskManager.TaskManagerProvider) {
                    TaskManager taskManager = ((TaskManager.TaskManagerProvider) activity).getTaskManager();
                    if (taskManager != null) taskManager.ensureTaskCompleted(51);
                }
                notifyCallbacks();
            }

            @Override
            public void onError(String message) {
                DebugLog.warning(TAG, "Google server login failed: " + message);
            }
        });
    }

    public void signOut() {
        if (signInClient == null) return;
        // account is cleared and the callbacks told once sign-out completes, whether or not it
        // succeeded.
        signInClient.signOut().addOnCompleteListener(task -> {
            account = null;
            notifyCallbacks();
        });
    }

    private LeaderboardsClient getLeaderboards() {
        // Null when signed out or detached; every leaderboard method checks for this first.
        return account != null && activity != null ? Games.getLeaderboardsClient(activity, account) : null;
    }

    private String getLeaderboardId() {
        // Needs a live activity. It is reached only after getLeaderboards has returned non-null.
        return activity.getString(ResourceIds2.leaderboard_id);
    }

    /**
     * Submits the player's score (tagged with the solved count) to the leaderboard: onLoaded comes
     * right away, onUpdated once the leaderboard holds the new entry.
     */
    public void loadStats(final StatsListener listener) {
        LeaderboardsClient leaderboards = getLeaderboards();
        if (leaderboards == null) return;

        // The solved count is sent as the score's tag string; for example, 120 solved logos tags
        // the entry "120".
        leaderboards.submitScore(getLeaderboardId(), User.getInstance().getSpStats().getScore(),
                String.valueOf(User.getInstance().getSpStats().getLogosSolved()));
        // A signed-out player gets neither callback. If the follow-up load fails, onUpdated is
        // never called.
        listener.onLoaded();
        leaderboards.loadCurrentPlayerLeaderboardScore(getLeaderboardId(),
                LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(data -> listener.onUpdated());
    }

    public void loadScores(final ScoresCallback callback) {
        LeaderboardsClient leaderboards = getLeaderboards();
        if (leaderboards == null) {
            callback.onScoresFailed();
            return;
        }
        leaderboards.loadTopScores(getLeaderboardId(), LeaderboardVariant.TIME_SPAN_ALL_TIME,
                LeaderboardVariant.COLLECTION_PUBLIC, MAX_SCORES)
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful() || task.getResult().get() == null) {
                        callback.onScoresFailed();
                        return;
                    }
                    LeaderboardsClient.LeaderboardScores result = task.getResult().get();
                    ArrayList<LeaderboardScore> scores = new ArrayList<>();
                    // The buffer's scores are gathered into an ArrayList, and the buffer is
                    // released before the callback runs. The list holds at most MAX_SCORES
                    // entries.
                    for (LeaderboardScore score : result.getScores()) {
                        scores.add(score);
                    }
                    result.release();
                    callback.onScoresLoaded(scores);
                });
    }

    /**
     * Answers with a one-entry list holding the player's own score, or fails when there is none.
     */
    public void loadCurrentPlayerScore(final ScoresCallback callback) {
        LeaderboardsClient leaderboards = getLeaderboards();
        if (leaderboards == null) {
            callback.onScoresFailed();
            return;
        }
        leaderboards.loadCurrentPlayerLeaderboardScore(getLeaderboardId(),
                LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful() || task.getResult().get() == null) {
                        callback.onScoresFailed();
                        return;
                    }
                    ArrayList<LeaderboardScore> scores = new ArrayList<>();
                    scores.add(task.getResult().get());
                    callback.onScoresLoaded(scores);
                });
    }

    /**
     * Opens the Play Games achievements screen of the signed-in player.
     */
    public void openLeftDrawer() {
        if (account == null || activity == null) return;
        // The intent arrives asynchronously, so the activity is checked again before it is
        // started. The screen's result goes unused, since onActivityResult handles only sign-in.
        Games.getAchievementsClient(activity, account).getAchievementsIntent()
                .addOnSuccessListener(intent -> {
                    if (ViewUtils.isActivityAlive(activity)) {
                        activity.startActivityForResult(intent, RC_ACHIEVEMENTS);
                    }
                })
                .addOnFailureListener(e -> DebugLog.warning(TAG, "Achievements not available: " + e.getMessage()));
    }

    public boolean isLoadingAvailable() {
        return ViewUtils.isActivityAlive(activity);
    }

    /**
     * Covers the activity with a spinner that takes the touches until it is hidden.
     */
    public void showLoadingPanel() {
        // A second call while a panel is shown adds nothing, so one hide always removes the
        // overlay.
        if (!isLoadingAvailable() || loadingPanel != null) return;
        FrameLayout panel = new FrameLayout(activity);
        panel.setBackgroundColor(0x66000000);
        // Being clickable makes the panel consume touches, so the views underneath get none while
        // it is shown.
        panel.setClickable(true);
        ProgressBar spinner = new ProgressBar(activity);
        panel.addView(spinner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(panel,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingPanel = panel;
    }

    public void hideLoadingPanel() {
        // The panel is removed from whatever parent it has. The field is reset even when the panel
        // was already detached, so a later show can add a new one.
        if (loadingPanel != null && loadingPanel.getParent() instanceof ViewGroup) {
            ((ViewGroup) loadingPanel.getParent()).removeView(loadingPanel);
        }
        loadingPanel = null;
    }

    public void dismissLoadingPanel() {
        hideLoadingPanel();
    }

    public void onStart() {
        // Re-reads the cached account, picking up any change since the last read. The callbacks
        // are not notified.
        account = GoogleSignIn.getLastSignedInAccount(activity);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    /**
     * Removes the overlay while the activity still exists and drops all callbacks and the instance
     * link. It then forgets the activity, so the methods that check for it return early.
     */
    public void onDestroy() {
        hideLoadingPanel();
        callbacks.clear();
        if (instance == this) instance = null;
        activity = null;
    }
}
