/*
 * Routes events from the shared SocketManager to the host activity's UI. After onCreateHelper
 * stores the activity, the helper is registered under one tag for six listener types. Each match
 * event goes to a visible MPPlayFragment, to a dialog, or to MatchEvents when the app is in the
 * background. A nested intent is stored in IntentCache, then login runs, and once connected
 * checkPendingNotifications turns cached entries into dialogs or socket requests. The schedule
 * methods show a waiting dialog and run their action after a short delay on a shared Handler,
 * which onDestroyHelper clears along with the listeners.
 */
package app.multiplayer;

import app.core.DialogHelper;
import app.core.LoginStateManager;

import app.dialogs.Dialogs;

import app.fragments.MPPlayFragment;

import app.game.DialogQueueFragment;
import app.game.InfoDialogFragment;
import app.game.MatchWaitFragment;

import app.resources.AppContext;
import app.resources.ResourceIds2;

import app.ui.BaseActivity;
import app.ui.MainFragment;

import app.util.AppPrefs;
import app.util.AppState;
import app.util.DebugLog;
import app.util.ResourceHelper;
import app.util.ServerClock;

import socket.SocketEmitter;
import socket.SocketManager;

import app.settings.MatchSettings;

import app.auth.AuthService;

import app.game2.MatchEvents;

import analytics.Analytics;

import io.socket.client.Socket;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.telvevel.logocore.models.IntentCache;
import com.telvevel.logocore.models.ServerMessage;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.multiplayer.Match;
import com.telvevel.logocore.models.socket.ChallengeRequestObject;
import com.telvevel.logocore.models.socket.MatchCancelObject;
import com.telvevel.logocore.models.socket.MatchFinishedObject;
import com.telvevel.logocore.models.socket.MatchInviteObject;
import com.telvevel.logocore.models.socket.OpponentJoinedObject;
import com.telvevel.logocore.models.socket.SettingsObject;
import com.telvevel.logocore.models.user.User;

import java.util.List;

public class MPFeaturesHelper implements SocketManager.ConnectionListener, SocketManager.ChallengeListener, SocketManager.SettingsListener, SocketManager.ErrorListener, SocketManager.MatchStateListener, SocketManager.ServerMessageListener {

    /**
     * Lets a host expose the helper instance it owns.
     */
    public interface HelperProvider {
        MPFeaturesHelper getHelper();
    }

    /**
     * Key used for every listener add and remove, so the calls in onCreateHelper and
     * onDestroyHelper refer to the same registrations.
     */
    private static final String helperTag = MPFeaturesHelper.class.getSimpleName();

    private static final String fragmentTag = MPPlayFragment.class.getSimpleName();

    /**
     * Waiting dialog from the schedule methods; dismissDialog closes it and onDestroyHelper drops
     * the reference.
     */
    private InfoDialogFragment dialog;
    /**
     * Created on first scheduling; onDestroyHelper removes all pending posts so no delayed action
     * runs after teardown.
     */
    private Handler handler;

    /**
     * Host set in onCreateHelper; nearly every method dereferences it, so calls made before
     * onCreateHelper fail.
     */
    private FragmentActivity activity;

    /**
     * Turns cached notifications into actions. An entry that came from onNewIntent is skipped
     * while the user is in a game or in matchmaking, so a running match is not interrupted. Invite
     * data triggers a server fetch and clears the cache at once. Each dialog kind clears the cache
     * only when its dialog was shown, so the data stays for a later resumeMatchIfPresent. Being
     * synchronized, concurrent calls from login, connect and resume run one at a time.
     */
    private synchronized void checkPendingNotifications() {
        IntentCache intentCache = IntentCache.getInstance();

        boolean isFromNewIntent = intentCache.isFromNewIntent();
        if (isFromNewIntent) {
            User.MPUserState userState = User.getInstance().getMpUserState();
            if (userState == User.MPUserState.IN_GAME || userState == User.MPUserState.IN_MATCH_MAKING) {
                DebugLog.info(fragmentTag, "User is currently in the Game!");
                return;
            }
        }

        MatchInviteObject matchInvite = intentCache.getMatchInviteNotification();
        if (matchInvite != null) {
            Match match = matchInvite.getOpponentMatch();
            DebugLog.debug(fragmentTag, "Match: " + match.toString());
            String createdBy = match.getCreatedBy();
            // An invite to a match the current user created is rejected with an error dialog and
            // discarded.
            if (createdBy != null && createdBy.equals(User.getInstance().getId())) {
                DialogHelper.showStyleThreeDialog(activity, ResourceHelper.getStringResource(ResourceIds2.ownMatchInviteError));
                intentCache.clear();
                return;
            }
            // Requests the invite from the server by match id and creator id.
            SocketEmitter.fetchMatchInvite(match.getId(), match.getCreatedBy());
            intentCache.clear();
        }
        // Opponent-joined data is cached as a MatchInviteObject and shown through the invite
        // dialog.
        MatchInviteObject matchInvite2 = intentCache.getOpponentJoinedNotification();
        if (matchInvite2 != null) {
            boolean shown = Dialogs.showMatchInviteDialog(activity.getSupportFragmentManager(), matchInvite2);
            if (shown) intentCache.clear();
        }
        MatchFinishedObject matchFinished = intentCache.getMatchFinishedNotification();
        if (matchFinished != null) {
            boolean shown = Dialogs.showMatchResultDialog(activity.getSupportFragmentManager(), matchFinished);
            if (shown) intentCache.clear();
        }
        MatchCancelObject matchCancel = intentCache.getMatchCancelNotification();
        if (matchCancel != null) {
            boolean shown = Dialogs.showMatchCancelledDialog(activity.getSupportFragmentManager(), matchCancel);
            if (shown) intentCache.clear();
        }
    }

    private static void doNothing() {}

    /**
     * isSameListener stays true only if every add call returned true. On a fresh launch with an
     * intent, a true result plus a connected socket means an ongoing match is surrendered or
     * matchmaking is cancelled; other user states send nothing. The nested intent is then stored,
     * and autoLogin runs in the store callback. If the intent has no nested intent, that callback
     * never fires, so no login starts on this path. A restored instance or a null intent goes
     * straight to autoLogin.
     */
    public void onCreateHelper(FragmentActivity activity, Bundle savedInstanceState, Intent intent) {
        this.activity = activity;
        DebugLog.debug(SocketManager.TAG, "MPFeaturesHelper onCreate called: " + this);
        boolean isSameListener = true;
        isSameListener &= SocketManager.getInstance().addConnectionListener(helperTag, this);
        isSameListener &= SocketManager.getInstance().addSettingsListener(helperTag, this);
        isSameListener &= SocketManager.getInstance().addChallengeListener(helperTag, this);
        isSameListener &= SocketManager.getInstance().addMatchStateListener(helperTag, this);
        isSameListener &= SocketManager.getInstance().addErrorListener(helperTag, this);
        isSameListener &= SocketManager.getInstance().addServerMessageListener(helperTag, this);
        if (savedInstanceState == null && intent != null) {
            if (isSameListener) {
                Socket socket = SocketManager.getInstance().getSocket();
                if (socket != null && socket.connected()) {
                    User user = User.getInstance();
                    switch (user.getMpUserState()) {
                        case IN_GAME:
                            SocketEmitter.surrenderMatch();
                            break;
                        case IN_MATCH_MAKING:
                            SocketEmitter.cancelMatch();
                    }
                }
            }
            storeIntent(intent, false, isStored -> onIntentStored(isStored));
        } else {
            autoLogin();
        }
    }

    /**
     * Logs in whether or not storing succeeded.
     */
    private void onIntentStored(boolean isStored) {
        autoLogin();
    }

    /**
     * Stores the nested intent flagged as new, so checkPendingNotifications skips it while a match
     * is running.
     */
    public void onNewIntent(Intent intent) {
        DebugLog.debug(SocketManager.TAG, "onNewIntent called!");
        if (intent != null) {
            storeIntent(intent, true, isStored -> onNewIntentHandled(isStored));
        }
    }

    /**
     * Unlike the launch path, login runs only when the intent was actually stored.
     */
    private void onNewIntentHandled(boolean isStored) {
        if (isStored) autoLogin();
    }

    // stores the intent wrapped in EXTRA_INTENT, if there is one
    private void storeIntent(Intent intent, boolean isFromNewIntent, IntentCache.IntentCacheListener listener) {
        Intent innerIntent = (Intent) intent.getParcelableExtra("android.intent.extra.INTENT");
        // Without a nested intent nothing is stored and the listener is never called.
        if (innerIntent != null) {
            IntentCache.getInstance().storeIntent(innerIntent, isFromNewIntent, listener);
        }
    }

    /**
     * Reverses onCreateHelper. It drops the dialog reference, cancels pending delayed actions and
     * unregisters all six listeners. The socket is disconnected only if every remove call returned
     * true; otherwise it stays connected.
     */
    public void onDestroyHelper() {
        DebugLog.debug(SocketManager.TAG, "MPFeaturesHelper onDestroy called " + this);
        dialog = null;
        if (handler != null) {
            // A null token removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }
        boolean isSameListener = true;
        isSameListener &= SocketManager.getInstance().removeConnectionListener(helperTag, this);
        isSameListener &= SocketManager.getInstance().removeSettingsListener(helperTag, this);
        isSameListener &= SocketManager.getInstance().removeChallengeListener(helperTag, this);
        isSameListener &= SocketManager.getInstance().removeMatchStateListener(helperTag, this);
        isSameListener &= SocketManager.getInstance().removeErrorListener(helperTag, this);
        isSameListener &= SocketManager.getInstance().removeServerMessageListener(helperTag, this);
        DebugLog.debug(SocketManager.TAG, "IsSameListener: " + isSameListener);
        if (isSameListener) {
            SocketManager.getInstance().disconnect(true);
        }
    }

    public void promptLogin() {
        // Connects using the host activity; the connect callback then processes pending
        // notifications.
        SocketManager.getInstance().connect(activity, () -> onLoggedIn());
    }

    private void onLoggedIn() {
        checkPendingNotifications();
    }

    @Override
    public void onDisconnect(final Object... args) {
        FragmentActivity activity = this.activity;
        activity.runOnUiThread(() -> doNothing());
    }

    @Override
    public void onConnect(final Object... args) {
        FragmentActivity activity = this.activity;
        // Moves to the UI thread before processing cached notifications, since that step shows
        // dialogs.
        activity.runOnUiThread(() -> onConnectedOnUiThread());
    }

    private void onConnectedOnUiThread() {
        checkPendingNotifications();
    }

    @Override
    public void onConnectError(final Object... args) {
        // A connection error refreshes the visible match fragment, if one exists, on the UI
        // thread.
        dispatchRefresh();
    }

    @Override
    public void onSettingsLoaded(SettingsObject settings) {
        // Copies the match timing values into the shared MatchSettings. For the clock offset
        // below: a local time of 1,000,500 ms and a server time of 1,000,000 ms give 500, meaning
        // the device clock is 500 ms ahead.
        MatchSettings.getInstance().setRoundTime(settings.getRoundTime());
        MatchSettings.getInstance().setRoundTransitionTime(settings.getRoundTransitionTime());
        MatchSettings.getInstance().setAnswerDisplayTime(settings.getAnswerDisplayTime());
        MatchSettings.getInstance().setRoundMaxScore(settings.getRoundMaxScore());
        // offset between local clock and server clock
        ServerClock.setTimeOffset(System.currentTimeMillis() - settings.getServerTimeInMillis());
    }

    @Override
    public void onServerError(com.telvevel.logocore.models.Error error) {
        showError(error);
    }

    @Override
    public void onServerMessage(ServerMessage message) {
        showServerMessage(message);
    }

    @Override
    public void onChallengeRequestCreated(ChallengeRequestObject challengeRequest) {

    }

    @Override
    public void onMatchCancelled(MatchCancelObject object) {
        logCancelledMatch(object);
        dispatchMatchCancel(object);
    }

    private void logCancelledMatch(MatchCancelObject object) {
        User user = User.getInstance();
        // Logged only when the current user is the cancelling player; a cancel without a player is
        // not logged.
        if (activity != null && object.getPlayer() != null && object.getPlayer().getId().equals(user.getId())) {
            Analytics.trackEventWithParam(activity, "mp_match_cancelled", "reason", object.getReason());
        }
    }

    @Override
    public void onMatchFinished(MatchFinishedObject object) {
        dispatchMatchFinished(object);
    }

    @Override
    public void onMatchInvite(MatchInviteObject object) {
        // Tags live invites as default invites; the type decides which background event
        // handleMatchInvite sends.
        object.setInvitationType(MatchInviteObject.InvitationType.DEFAULT_MATCH_INVITE);
        handleMatchInvite(object);
    }

    @Override
    public void onMatchRejected(MatchCancelObject object) {
        // A rejection goes through the cancel path with its reason overwritten to "playerReject".
        object.setReason("playerReject");
        dispatchMatchCancel(object);
    }

    @Override
    public void onOpponentJoined(OpponentJoinedObject object) {
        Match match = object.getMatch();
        // Events for matches that are not playable are dropped.
        if (!match.isPlayable()) {
            return;
        }
        // Wrapped as an invite so it takes the same route as invites.
        handleMatchInvite(new MatchInviteObject(object));
    }

    /**
     * Walks the fragment tree depth-first and dismisses each visible dialog fragment that is not
     * an instance of cls. Queue-managed dialogs leave through dismissFromQueue; others use
     * dismissAllowingStateLoss, which works even after state is saved. Children of every visible
     * fragment are searched too, including dialogs just dismissed; hidden fragments and their
     * children are skipped. Example: with cls InfoDialogFragment, an open InfoDialogFragment stays
     * while any other visible dialog closes.
     */
    public static void dismissFragmentsExcept(FragmentManager fragmentManager, Class<?> cls) {
        List<Fragment> fragments = fragmentManager.getFragments();
        if(fragments == null) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible()) {
                if (fragment instanceof DialogFragment && !cls.isInstance(fragment)) {
                    DialogFragment dialogFragment = (DialogFragment) fragment;
                    if (dialogFragment instanceof DialogQueueFragment) {
                        DialogQueueFragment dialogQueueFragment = (DialogQueueFragment) dialogFragment;
                        dialogQueueFragment.dismissFromQueue();
                    } else {
                        dialogFragment.dismissAllowingStateLoss();
                    }
                }
                FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                if (childFragmentManager != null) {
                    dismissFragmentsExcept(childFragmentManager, cls);
                }
            }
        }
    }

    /**
     * Returns the fragment only if it is found by tag, has a view, and is both added and visible;
     * otherwise returns null.
     */
    public Fragment findVisibleFragment(String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (null != fragment && null != fragment.getView()
                && fragment.isAdded() && fragment.isVisible()) {
            return fragment;
        }
        return null;
    }

    public void resumeMatch() {
        resumeMatchIfPresent();
    }

    /**
     * Processes cached notifications only when the socket is connected and the cache holds data;
     * otherwise does nothing.
     */
    public void resumeMatchIfPresent() {
        Socket socket = SocketManager.getInstance().getSocket();
        if (socket != null && socket.connected()) {
            IntentCache intentCache = IntentCache.getInstance();
            if (intentCache.isDataPresent()) checkPendingNotifications();
        }
    }

    /**
     * The host's login manager, or null when the activity does not provide one.
     */
    private LoginStateManager getLoginHost() {
        Object host = this.activity;
        if (host instanceof LoginStateManager.LoginManagerHolder) {
            return ((LoginStateManager.LoginManagerHolder) host).getLoginManager();
        }
        return null;
    }

    /**
     * With a stored auth token it connects directly; null and empty tokens both count as absent.
     * Without a token, a guest login runs only if the cache holds data and multiplayer standalone
     * mode is off; otherwise nothing happens.
     */
    public void autoLogin() {
        String authToken = AppPrefs.getAuthToken();
        if (!TextUtils.isEmpty(authToken)) {
            promptLogin();
        } else {
            IntentCache intentCache = IntentCache.getInstance();
            if (intentCache.isDataPresent() && !ConfigManager.getInstance().isMultiplayerStandaloneMode()) {
                silentLogin();
            }
        }
    }

    public void silentLogin() {
        // Does nothing if the host has no login manager. A successful guest login processes
        // pending notifications; a failure is only logged.
        LoginStateManager loginHost = getLoginHost();
        if (loginHost != null) {
            loginHost.loginAsGuestWithCallback(true, new AuthService.AuthCallback<Object>() {
                @Override
                public void onSuccess(Object unused) {
                    checkPendingNotifications();
                }

                @Override
                public void onError(String errorMessage) {
                    DebugLog.logError(fragmentTag, "Silent Login with DeviceId Error: " + errorMessage);
                }
            });
        }
    }

    /**
     * Shows a waiting dialog, then opens the rematch for this opponent after 200 ms. Scheduling
     * again before then replaces the stored dialog reference, so dismissDialog closes only the
     * latest one.
     */
    public void scheduleRematch(MPPlayer opponent) {
        dialog = Dialogs.showPackDialog(activity.getSupportFragmentManager());
        if (handler == null) {
            // The no-argument Handler binds to the calling thread's Looper, so these methods must
            // be called on a thread that has one, such as the UI thread.
            handler = new Handler();
        }
        handler.postDelayed(() -> requestRematch(opponent), 200L);
    }

    /**
     * Same pattern for a random match, also delayed 200 ms.
     */
    public void scheduleRandomMatch() {
        dialog = Dialogs.showPackDialog(activity.getSupportFragmentManager());
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(() -> requestRandomMatch(), 200L);
    }

    /**
     * Same pattern, but waits 500 ms and pops the back stack before showing the invite.
     */
    public void scheduleInvite(MatchInviteObject object) {
        dialog = Dialogs.showPackDialog(activity.getSupportFragmentManager());
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(() -> openMatchInvite(object), 500L);
    }

    /**
     * Repeated calls do nothing once the reference is cleared.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
    }

    private void requestRandomMatch() {
        sendMatchAction(MatchWaitFragment.MatchType.FIND_RANDOM_MATCH);
    }

    private void requestRematch(MPPlayer opponent) {
        sendMatchActionWithPlayer(MatchWaitFragment.MatchType.OPPONENT_REMATCH, opponent);
    }

    /**
     * Acts only when MainFragment is found under its class-name tag. Every other dialog is closed
     * except InfoDialogFragment instances, so the waiting dialog stays open while the result
     * screen opens.
     */
    private void sendMatchAction(MatchWaitFragment.MatchType matchType) {
        MainFragment fragment = (MainFragment) this.activity.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getSimpleName());
        if (fragment != null) {
            dismissFragmentsExcept(this.activity.getSupportFragmentManager(), InfoDialogFragment.class);
            fragment.openGameResult(matchType);
        }
    }

    /**
     * Same as sendMatchAction, but also passes the opponent to MainFragment.
     */
    private void sendMatchActionWithPlayer(MatchWaitFragment.MatchType matchType, MPPlayer opponent) {
        MainFragment fragment = (MainFragment) this.activity.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getSimpleName());
        if (fragment != null) {
            dismissFragmentsExcept(this.activity.getSupportFragmentManager(), InfoDialogFragment.class);
            fragment.openPlayerResult(matchType, opponent);
        }
    }

    /**
     * Same dismissal rule, then opens the invite in MainFragment; does nothing if MainFragment is
     * absent.
     */
    public void showInviteInFragment(MatchInviteObject invite) {
        MainFragment fragment = (MainFragment) this.activity.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getSimpleName());
        if (fragment != null) {
            dismissFragmentsExcept(this.activity.getSupportFragmentManager(), InfoDialogFragment.class);
            fragment.openMatchInvite(invite);
        }
    }

    private void openMatchInvite(MatchInviteObject object) {
        ((BaseActivity) this.activity).popBackStackImmediate();
        showInviteInFragment(object);
    }

    private void showServerMessage(ServerMessage message) {
        FragmentActivity activity = this.activity;
        activity.runOnUiThread(() -> handleServerMessage(message));
    }

    private void showError(com.telvevel.logocore.models.Error error) {
        FragmentActivity activity = this.activity;
        activity.runOnUiThread(() -> handleError(error));
    }

    private void dispatchRefresh() {
        FragmentActivity activity = this.activity;
        activity.runOnUiThread(() -> refreshMatchFragment());
    }

    private void dispatchMatchCancel(MatchCancelObject object) {
        // In the background the event goes out through MatchEvents; otherwise it goes to the match
        // fragment or a dialog on the UI thread.
        if (!AppState.getInstance().isForeground()) {
            MatchEvents.showMatchCancelled(AppContext.getContext(), object);
        } else {
            this.activity.runOnUiThread(() -> notifyMatchCancelled(object));
        }
    }

    /**
     * Same foreground and background split as dispatchMatchCancel, applied to finished matches.
     */
    private void dispatchMatchFinished(MatchFinishedObject object) {
        if (!AppState.getInstance().isForeground()) {
            MatchEvents.showMatchFinished(AppContext.getContext(), object);
        } else {
            this.activity.runOnUiThread(() -> forwardMatchFinished(object));
        }
    }

    /**
     * In the background, opponent-joined invites and other invites go to different MatchEvents
     * calls. In the foreground, a visible MPPlayFragment handles the invite; otherwise an invite
     * dialog is shown.
     */
    private void handleMatchInvite(final MatchInviteObject invite) {
        DebugLog.debug("TestMatchInvite", "handleMatchInvite called!");
        if (!AppState.getInstance().isForeground()) {
            if (invite.getInvitationType().equals(MatchInviteObject.InvitationType.OPPONENT_JOINED)) {
                MatchEvents.showOpponentJoined(AppContext.getContext(), invite);
            } else {
                MatchEvents.showMatchInvite(AppContext.getContext(), invite);
            }
        } else {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MPPlayFragment fragment = findMatchFragment();
                    if (fragment != null) {
                        fragment.onMatchInvite(invite);
                    } else {
                        Dialogs.showMatchInviteDialog(activity.getSupportFragmentManager(), invite);
                    }
                }
            });
        }
    }

    private MPPlayFragment findMatchFragment() {
        Fragment fragment = findVisibleFragment(MPPlayFragment.class.getSimpleName());
        // The instanceof check also turns a null lookup into a null return.
        if (fragment instanceof MPPlayFragment) {
            return (MPPlayFragment) fragment;
        } else {
            return null;
        }
    }

    /**
     * A visible match fragment handles the cancel; otherwise a cancellation dialog is shown.
     */
    private void notifyMatchCancelled(MatchCancelObject object) {
        MPPlayFragment fragment = findMatchFragment();
        if (fragment != null) {
            fragment.onMatchCancelled(object);
        } else {
            Dialogs.showMatchCancelledDialog(activity.getSupportFragmentManager(), object);
        }
    }

    private void forwardMatchFinished(MatchFinishedObject object) {
        MPPlayFragment fragment = findMatchFragment();
        if (fragment != null) {
            fragment.onMatchFinished(object);
        } else {
            Dialogs.showMatchFinishedDialog(activity.getSupportFragmentManager(), object);
        }
    }

    /**
     * Shows the friendly message only if it is non-empty and the action is "none" or "exitMp";
     * other actions are ignored. For "exitMp", a visible match fragment hosts the dialog in its
     * child manager; otherwise the dialog is shown on the activity.
     */
    private void handleError(com.telvevel.logocore.models.Error error) {
        String message = error.getFriendlyMessage();
        if (!TextUtils.isEmpty(message)) {
            switch (error.getAction()) {
                case "none":
                    DialogHelper.showStyleTwoDialog(activity, message);
                    break;
                case "exitMp":
                    Fragment fragment = findMatchFragment();
                    if (fragment != null) {
                        Dialogs.showDetailDialog(fragment.getChildFragmentManager(), message);
                    } else {
                        DialogHelper.showStyleTwoDialog(activity, message);
                    }
                    break;
            }
        }
    }

    /**
     * Codes 1001 and 1011 reach only a visible match fragment and are dropped otherwise. Code 1021
     * falls back to a dialog with the message text. Other codes and null messages are ignored.
     */
    private void handleServerMessage(ServerMessage serverMessage) {
        if (serverMessage != null) {
            switch (serverMessage.getCode()) {
                case 1001:
                case 1011:
                    MPPlayFragment fragment = findMatchFragment();
                    if (fragment != null) {
                        fragment.onServerMessage(serverMessage);
                    }
                    break;
                case 1021:
                    MPPlayFragment matchFragment = findMatchFragment();
                    if (matchFragment != null) {
                        matchFragment.onServerMessage(serverMessage);
                    } else {
                        DialogHelper.showStyleTwoDialog(activity, serverMessage.getMessage());
                    }
                    break;
            }
        }
    }

    /**
     * Tells a visible match fragment to refresh its user; does nothing otherwise.
     */
    private void refreshMatchFragment() {
        MPPlayFragment fragment = findMatchFragment();
        if (fragment != null) {
            fragment.onUserRefreshed();
        }
    }
}
