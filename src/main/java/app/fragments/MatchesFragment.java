/*
 * Shows the player's profile summary and multiplayer match list, and keeps both current from
 * network loads and socket events. onCreateView binds the views, registers the socket listeners
 * under CLASS_TAG and calls checkLoginAndLoad. That call loads matches at once from the cached
 * shared User, then fetches a fresh user from the server, and the matchesLoaded flag keeps both
 * paths from loading matches twice. Socket and server events are routed by the user's multiplayer
 * state: during matchmaking they go to a visible MatchWaitFragment, and while idle they open
 * dialogs. Changes are also passed to a visible RematchDialogFragment or InviteFriendsDialog, and
 * onDestroyView tears down the adapter and the listeners.
 */
package app.fragments;

import app.game.RematchDialogFragment;
import app.game.InviteFriendsDialog;
import app.game.MatchWaitFragment;
import app.game.SettingsDialogFragment;
import app.core.SoundManager;
import app.dialogs.Dialogs;
import app.matches.MatchesAdapter;
import app.multiplayer.OpponentDedupFilter;
import app.resources.AdConstants;
import app.resources.ColorIds;
import app.resources.ExtraResourceIds;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ViewIds;
import app.ui.BaseFragment;
import app.util.ApiUrls;
import app.util.AppPrefs;
import app.util.DebugLog;
import app.util.ResourceHelper;
import app.util.ViewUtils;

import app.auth.AuthService;
import api.MatchesService;
import app.network.ServiceLocator;

import analytics.AbTestCallback;

import fragments.RefreshableFragment;

import socket.SocketManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvevel.logocore.helpers.network.MPNetworkService;
import com.telvevel.logocore.models.DeviceInfo;
import com.telvevel.logocore.models.ServerMessage;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.multiplayer.GroupCounts;
import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.multiplayer.OpponentMatch;
import com.telvevel.logocore.models.responses.MatchesResponse;
import com.telvevel.logocore.models.socket.MatchCancelObject;
import com.telvevel.logocore.models.socket.MatchFinishedObject;
import com.telvevel.logocore.models.socket.MatchInviteObject;
import com.telvevel.logocore.models.socket.MatchUpdatedObject;
import com.telvevel.logocore.models.socket.StatusObject;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.views.AutoResizeTextView;
import com.telvevel.logocore.utils.views.LImageView;
import com.telvevel.logocore.utils.views.LTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Both socket listener interfaces are registered in onCreateView and removed in onDestroyView, so
 * socket callbacks reach this fragment only while it has a view.
 */
public class MatchesFragment extends BaseFragment implements PopupMenu.OnMenuItemClickListener, SocketManager.MatchUpdateListener, SocketManager.OpponentStatusListener, RefreshableFragment {

    public static final String TAG = MatchesFragment.class.getSimpleName();
    /**
     * Key under which both socket listeners are added and later removed; registerBus and
     * unregisterBus must use the same key.
     */
    private static final String CLASS_TAG = MatchesFragment.class.getSimpleName();

    /**
     * The view fields are bound in onCreateView, and updateViewVisibility and updateProfileViews
     * assume that has already run.
     */
    RecyclerView matchesList;

    SwipeRefreshLayout swipeRefresh;

    ProgressBar progressBar;

    LTextView errorText;

    LTextView nameText;

    LTextView pointsText;

    AutoResizeTextView levelText;

    ImageView pictureView;

    LImageView menuButton;

    /**
     * The shared User instance once loaded; the event handlers do nothing while it is null.
     */
    private User user;
    /**
     * Null after onDestroyView, so every callback that may arrive late checks it before use.
     */
    private MatchesAdapter adapter;
    /**
     * Set by whichever path first starts loadMatches and never reset here. After that, the
     * server's user reply no longer reloads matches, though loadUser still does whenever a cached
     * user exists.
     */
    private boolean matchesLoaded;

    public static MatchesFragment newInstance() {
        return new MatchesFragment();
    }

    /**
     * Told when a row action has started a match dialog.
     */
    public interface OnActionListener {
        void onAction();
    }

    /**
     * Reloads the user and the matches, the same as a pull to refresh.
     */
    @Override
    public void refresh() {
        onRefresh();
    }

    /**
     * Routes a server message by the user's multiplayer state. It is ignored when the user is
     * null, and in any state other than the two handled here.
     */
    public void handleServerMessage(ServerMessage serverMessage) {
        if (user != null) {
            User.MPUserState mpUserState = user.getMpUserState();

            // getMpUserState must not return null, since switching on a null enum throws
            // NullPointerException.
            switch (mpUserState) {
                case IN_MATCH_MAKING:
                    MatchWaitFragment waitFragment = findMatchmakingFragment();
                    if (waitFragment != null) {
                        waitFragment.onServerMessage(serverMessage);
                    }
                    break;
                case IDLE:
                    Dialogs.showServerMessageDialog(getFragmentManager(), serverMessage);
                    break;
            }
        }
    }

    /**
     * Requires a non-null user and bound views. The name falls back to the full name when the
     * first name is null or empty.
     */
    private void updateProfileViews() {
        String name = user.getFirstName();
        if (TextUtils.isEmpty(name)) {
            name = user.getName();
        }

        nameText.setText(name);
        pointsText.setText(String.valueOf(user.getMpStats().getTotalPoints()));

        MPPlayer.setPlayerLevel(levelText, user.getLevel());
        MPPlayer.setProfileRoundImageView(pictureView, user.getPicture(), 100);
    }

    /**
     * Dropped when the view is gone or hidden. Otherwise the error text replaces the list and the
     * progress bar.
     */
    private void showError(String message) {
        if (!isFragmentReady()) {
            return;
        }

        if (errorText != null) {
            errorText.setText(message);
        }

        updateViewVisibility(false, true);
    }

    /**
     * With no network the load is skipped and the no-connection text is shown directly, without
     * the readiness check in showError.
     */
    private void checkLoginAndLoad() {
        if (ViewUtils.isNetworkAvailable()) {
            loadUser();
        } else {
            errorText.setText(ResourceHelper.getStringResource(ResourceIds2.noConnectionMessage));
            updateViewVisibility(false, true);
        }
    }

    private void showPopupMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.inflate(ExtraResourceIds.matchesMenu);
        popupMenu.show();
    }

    /**
     * The list shows only when neither flag is set. For example, (true, false) shows just the
     * progress bar, (false, true) just the error, and (false, false) just the list.
     */
    private void updateViewVisibility(boolean showProgress, boolean showError) {
        progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        errorText.setVisibility(showError ? View.VISIBLE : View.GONE);
        matchesList.setVisibility(showProgress || showError ? View.GONE : View.VISIBLE);
    }

    private void onMenuButtonClick(View view) {
        showPopupMenu(view);
    }

    /**
     * Patches the one match in the list, then forwards it to an open rematch dialog so both show
     * the same state.
     */
    private void applyMatchUpdate(OpponentMatch match) {
        if (adapter != null) {
            adapter.updateMatch(match);
        }

        RematchDialogFragment gameFragment = findGameFragment();
        if (gameFragment != null) {
            gameFragment.onOpponentMatchUpdated(match);
        }
    }

    /**
     * Group flags are computed from the full reply before duplicate finished matches are filtered
     * out. The list is made visible even when the adapter is already gone.
     */
    private void applyMatches(MatchesResponse response) {
        if (adapter != null) {
            HashMap<String, Boolean> states = countMatchGroups(response);
            ArrayList<OpponentMatch> deduplicated = new OpponentDedupFilter().removeDuplicateFinished(response.getOpponentMatches(), null);
            adapter.setMatches(states, deduplicated);
        }
        updateViewVisibility(false, false);
    }

    /**
     * An invited match is added to the list and pushed to a visible rematch dialog as refreshed.
     */
    private void onNewMatch(OpponentMatch match) {
        if (adapter != null) {
            adapter.addMatch(match);
        }

        RematchDialogFragment gameFragment = findGameFragment();

        if (gameFragment != null) {
            gameFragment.onOpponentMatchRefreshed(match);
        }
    }

    /**
     * The swipe spinner is cleared as soon as the load starts rather than when it finishes,
     * because the network work runs asynchronously.
     */
    private void onRefresh() {
        checkLoginAndLoad();
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Removes the match by key from the list and reports the same key to a visible rematch dialog
     * through onRematchResponse.
     */
    public void removeMatch(String key) {
        if (adapter != null) {
            adapter.removeMatch(key);
        }

        RematchDialogFragment gameFragment = findGameFragment();
        if (gameFragment != null) {
            gameFragment.onRematchResponse(key);
        }
    }

    @Override
    public void onMatchExpired(String matchKey) {
        removeMatch(matchKey);
    }

    private void handleStatus(StatusObject statusObject) {
        updateStatus(statusObject);
    }

    /**
     * Forwards an opponent's online status both to a visible friend-invite dialog and to the match
     * rows.
     */
    public void updateStatus(StatusObject statusObject) {
        InviteFriendsDialog inviteFriendsDialog = findStatusFragment();
        if (inviteFriendsDialog != null) {
            inviteFriendsDialog.updateFriendStatus(statusObject);
        }

        if (adapter != null) {
            adapter.updateOpponentStatus(statusObject);
        }
    }

    /**
     * Re-reads the shared instance and redraws the header; assumes getInstance is non-null here.
     */
    public void refreshUser() {
        user = com.telvevel.logocore.models.user.User.getInstance();
        updateProfileViews();
    }

    /**
     * The cached user shows matches without waiting for the server. Its state is reset to IDLE, so
     * events open dialogs rather than going to matchmaking.
     */
    private void loadUser() {
        user = com.telvevel.logocore.models.user.User.getInstance();

        if (user != null) {
            user.setMpUserState(User.MPUserState.IDLE);
            matchesLoaded = true;
            loadMatches();
            updateProfileViews();
        }

        // Runs even when no cached user exists, so the server fetch can still supply one.
        fetchAdvertisingId();
    }

    private void fetchAdvertisingId() {
        // Reading the advertising id finishes asynchronously, and fetchUser runs with the
        // resulting DeviceInfo.
        DeviceInfo.getInstanceWithAdvertisingId(this::fetchUser);
    }

    /**
     * Sends the device info as JSON together with the stored auth token.
     */
    private void fetchUser(DeviceInfo deviceInfo) {
        String deviceInfoString = deviceInfo.toJsonString();
        String authToken = AppPrefs.getAuthToken();

        ServiceLocator
            .getInstance()
            .getService(MPNetworkService.class)
            .getUser(ApiUrls.userUrl, deviceInfoString, authToken)
            .enqueue(new Callback<User>() {
                @Override
                public void onResponse(Call<User> call, Response<User> response) {
                    // Replies arriving after the view is gone or hidden are dropped.
                    if (!isFragmentReady()) {
                        return;
                    }

                    // Unsuccessful replies and failures leave the cached user and any matches
                    // already shown unchanged.
                    if (response.isSuccessful()) {
                        user = response.body();

                        // The reply's fields are copied into the shared instance before listeners
                        // are notified through dispatchUserUpdated.
                        com.telvevel.logocore.models.user.User.getInstance().updateFrom(user);
                        // The shared user, whose multiplayer state the match screens set, not the reply's copy.
                        user = com.telvevel.logocore.models.user.User.getInstance();
                        com.telvevel.logocore.models.user.User.getInstance().dispatchUserUpdated();

                        // Load matches only if the cached user did not already trigger it
                        if (!matchesLoaded) {
                            matchesLoaded = true;
                            loadMatches();
                            updateProfileViews();
                        }
                    }
                }

                @Override
                public void onFailure(Call<User> call, Throwable t) {

                }
            });
    }

    /**
     * Both the result and the error are applied only through paths that check the fragment's
     * readiness: onSuccess checks it directly, and showError checks it itself.
     */
    private void loadMatches() {
        MatchesService.fetchMatches(getActivity(), new AuthService.AuthCallback<MatchesResponse>() {
            @Override
            public void onSuccess(MatchesResponse response) {
                if (!isFragmentReady()) {
                    return;
                }
                applyMatches(response);
            }

            @Override
            public void onError(String message) {
                showError(message);
            }
        });
    }

    // A group maps to true when the server holds more matches in it than were returned
    public HashMap<String, Boolean> countMatchGroups(MatchesResponse response) {
        GroupCounts grouped = response.getGroupCounts();

        int finishedCount = 0;
        int progressCount = 0;
        int requestsCount = 0;

        List<OpponentMatch> matches = response.getOpponentMatches();
        for (OpponentMatch match : matches) {

            switch (match.getGroup()) {
                case "Finished":
                    finishedCount++;
                    break;
                case "Progress":
                    progressCount++;
                    break;
                case "Requests":
                    requestsCount++;
                    break;
            }
        }

        HashMap<String, Boolean> states = new HashMap<>();
        states.put("Finished", finishedCount < grouped.getFinished());
        states.put("Progress", progressCount < grouped.getProgress());
        states.put("Requests", requestsCount < grouped.getRequests());

        return states;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Listeners are registered before any load starts, so socket events arriving during the
        // first load are not missed.
        super.onCreateView(inflater, container, savedInstanceState);
        registerBus();

        ArrayList<Integer> soundIds = new ArrayList<>();
        soundIds.add(AdConstants.soundId);
        SoundManager.getInstance().loadSounds(getContext(), soundIds);

        View view = inflater.inflate(ResourceIds.fragmentMatches, container, false);

        matchesList = view.findViewById(ViewIds.matchesList);
        swipeRefresh = view.findViewById(ViewIds.swipeRefresh);
        progressBar = view.findViewById(ViewIds.progressBar);
        errorText = view.findViewById(ViewIds.errorText);

        nameText = view.findViewById(ViewIds.nameText);
        pointsText = view.findViewById(ViewIds.pointsText);
        levelText = view.findViewById(ViewIds.levelText);
        pictureView = view.findViewById(ViewIds.pictureView);
        menuButton = view.findViewById(ViewIds.menuButton);

        // Starts with an empty list that applyMatches fills once the matches reply arrives.
        adapter = new MatchesAdapter(getActivity(), getFragmentManager(), MatchesAdapter.ListMode.MATCHES, new ArrayList<>());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());

        matchesList.setLayoutManager(layoutManager);
        matchesList.setAdapter(adapter);
        // Lets the RecyclerView skip re-measuring itself when items change.
        matchesList.setHasFixedSize(true);

        // The overflow menu with the leaderboard is offered only in standalone multiplayer mode.
        if (menuButton != null) {
            if (ConfigManager.getInstance().isMultiplayerStandaloneMode()) {
                menuButton.setVisibility(View.VISIBLE);
                menuButton.setOnClickListener(view1 -> onMenuButtonClick(view1));

            } else {
                menuButton.setVisibility(View.GONE);
            }
        }

        // The progress bar shows until applyMatches or an error replaces it.
        updateViewVisibility(true, false);

        swipeRefresh.setColorSchemeResources(ColorIds.refreshColor);
        swipeRefresh.setOnRefreshListener(() -> onRefresh());

        checkLoginAndLoad();

        // When offline, checkLoginAndLoad has already shown the error. The header is still filled
        // from the cached user so the profile stays visible.
        if (!ViewUtils.isNetworkAvailable()) {
            user = com.telvevel.logocore.models.user.User.getInstance();

            if (user != null) {
                user.setMpUserState(User.MPUserState.IDLE);
                updateProfileViews();
            }
        }

        // Analytics screen tracking happens only when the hosting activity supplies a tracker.
        AbTestCallback abTestCallback = getNavigationHost();
        if (abTestCallback != null) {
            abTestCallback.startScreen("MatchesFragment");
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            // The adapter's timer is cancelled before the reference is dropped, so it stops
            // working after the view is gone.
            adapter.cancelTimer();
            adapter = null;
        }
        unregisterBus();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        // Only the leaderboard item is handled; returning false for others lets the menu treat
        // them as unhandled.
        if (itemId == ViewIds.leaderboardItem) {
            SoundManager.getInstance().playSound(AdConstants.soundId);
            Dialogs.showLeaderboardDialog(getFragmentManager());
            return true;

        } else {
            return false;
        }
    }

    private void registerBus() {
        SocketManager.getInstance().addMatchUpdateListener(CLASS_TAG, this);
        SocketManager.getInstance().addOpponentStatusListener(CLASS_TAG, this);
    }

    private void unregisterBus() {
        SocketManager.getInstance().removeMatchUpdateListenerByKey(CLASS_TAG);
        SocketManager.getInstance().removeOpponentStatusListenerByKey(CLASS_TAG);
    }

    private boolean isFragmentReady() {
        // All three must hold, because callbacks can land after the view is destroyed or while the
        // fragment is detached or hidden.
        return getView() != null && isAdded() && isVisible();
    }

    @Override
    public void onMatchUpdated(MatchUpdatedObject matchUpdatedObject) {
        // Unlike onOpponentStatusUpdated, this calls straight through without posting to the UI
        // thread.
        applyMatchUpdate(matchUpdatedObject.getOpponentMatch());
    }

    @Override
    public void onOpponentStatusUpdated(StatusObject statusObject) {
        if (getActivity() != null) {
            // Posted to the UI thread because it touches adapter rows and dialog views; skipped
            // once the fragment has no activity.
            getActivity().runOnUiThread(() -> handleStatus(statusObject));
        }
    }

    /**
     * Checks in a fixed order, friend invite, then settings, then rematch, and returns the first
     * visible one.
     */
    public DialogFragment findActiveFragment() {
        InviteFriendsDialog inviteFriendsDialog = findStatusFragment();
        if (inviteFriendsDialog != null) return inviteFriendsDialog;

        SettingsDialogFragment settingsDialogFragment = findDialogFragment();
        if (settingsDialogFragment != null) return settingsDialogFragment;

        RematchDialogFragment gameFragment = findGameFragment();
        if (gameFragment != null) return gameFragment;

        return null;
    }

    /**
     * A visible RematchDialogFragment stays open and presents the invitation. Any other open dialog is
     * dismissed first, allowing state loss, and this fragment presents it instead.
     */
    private Fragment getPresentingFragment() {
        // Only the first dialog in findActiveFragment's order is considered. A rematch dialog
        // therefore presents only when no friend-invite or settings dialog is visible; otherwise
        // that dialog is dismissed and this fragment presents.
        DialogFragment dialogFragment = findActiveFragment();
        if (dialogFragment != null) {
            if (dialogFragment instanceof RematchDialogFragment) {
                return dialogFragment;
            } else {
                dialogFragment.dismissAllowingStateLoss();
            }
        }

        return this;
    }

    /**
     * The waiting text reuses the error view, so it also hides the list. Other states show
     * nothing.
     */
    public void showWaitingStatus() {
        if (user != null) {
            User.MPUserState mpUserState = user.getMpUserState();

            switch (mpUserState) {
                case IN_MATCH_MAKING:
                case IDLE:
                    showError(ResourceHelper.getStringResource(ResourceIds2.waitingStatusMessage));
                    break;
            }
        }
    }

    /**
     * Changes how later socket events are routed by the switches in this class; ignored while no
     * user is loaded.
     */
    public void setUserState(User.MPUserState state) {
        if (user != null) {
            user.setMpUserState(state);
            DebugLog.debug("TestMatchInvite", "User state set with new state : " + state);
        }
    }

    /**
     * After the state-specific handling, the cancelled match is always removed from the list and
     * reported to a rematch dialog.
     */
    public void onMatchCancelled(MatchCancelObject matchCancelObject) {
        if (user != null) {
            User.MPUserState mpUserState = user.getMpUserState();

            switch (mpUserState) {
                case IN_MATCH_MAKING:
                    MatchWaitFragment waitFragment = findMatchmakingFragment();
                    if (waitFragment != null) {
                        waitFragment.onMatchCancelledEvent(matchCancelObject);
                    }
                    break;
                case IDLE:
                    Dialogs.showMatchCancelledDialog(getFragmentManager(), matchCancelObject);
                    break;
            }

            removeMatch(matchCancelObject.getMatch().getId());
        }
    }

    /**
     * The whole list is reloaded from the server rather than patched, and a visible rematch dialog
     * is told to refresh its own list too.
     */
    public void onMatchFinished(MatchFinishedObject matchFinishedObject) {
        if (user != null) {
            User.MPUserState mpUserState = user.getMpUserState();

            switch (mpUserState) {
                case IN_MATCH_MAKING:
                    MatchWaitFragment waitFragment = findMatchmakingFragment();
                    if (waitFragment != null) {
                        waitFragment.onMatchFinishedEvent(matchFinishedObject);
                    }
                    break;
                case IDLE:
                    Dialogs.showMatchFinishedDialog(getFragmentManager(), matchFinishedObject);
                    break;
            }

            loadMatches();

            RematchDialogFragment gameFragment = findGameFragment();
            if (gameFragment != null) {
                gameFragment.refreshMatches();
            }
        }
    }

    /**
     * Invitations are shown inside the matchmaking screen or as a dialog, depending on state.
     */
    public void onMatchInvite(MatchInviteObject matchInviteObject) {
        if (user != null) {
            User.MPUserState mpUserState = user.getMpUserState();

            switch (mpUserState) {
                case IN_MATCH_MAKING:
                    MatchWaitFragment waitFragment = findMatchmakingFragment();
                    if (waitFragment != null) {
                        waitFragment.showInviteCard(matchInviteObject);
                    }
                    break;
                case IDLE:
                    Dialogs.showInvitationDialog(getPresentingFragment(), matchInviteObject);
                    break;
            }

            MatchInviteObject.InvitationType invitationType = matchInviteObject.getInvitationType();
            // Only default invitations carry a match for the list; other invitation types are just
            // shown.
            if (invitationType.equals(MatchInviteObject.InvitationType.DEFAULT_MATCH_INVITE)) {
                OpponentMatch opponentMatch = matchInviteObject.getOpponentMatch();
                if (opponentMatch != null) {
                    onNewMatch(opponentMatch);
                }
            }
        }
    }

    /**
     * Returns the activity's tracker only when the activity implements AnalyticsHost, and null
     * otherwise.
     */
    private AbTestCallback getNavigationHost() {
        if (getActivity() instanceof AbTestCallback.AnalyticsHost) {
            return ((AbTestCallback.AnalyticsHost) getActivity()).getTracker();
        }
        return null;
    }

    /**
     * Looks up a visible fragment tagged with the class's simple name. The instanceof check
     * returns null both when none is found and when the tag holds another type.
     */
    private MatchWaitFragment findMatchmakingFragment() {
        if (getFragmentManager() != null) {
            Fragment fragment = ViewUtils.findVisibleFragment(getFragmentManager(),
                    MatchWaitFragment.class.getSimpleName());

            if (fragment instanceof MatchWaitFragment) {
                return (MatchWaitFragment) fragment;
            }
        }

        return null;
    }

    /**
     * Same lookup as findMatchmakingFragment, for the rematch dialog.
     */
    private RematchDialogFragment findGameFragment() {
        if (getFragmentManager() != null) {
            Fragment fragment = ViewUtils.findVisibleFragment(getFragmentManager(),
                    RematchDialogFragment.class.getSimpleName());

            if (fragment instanceof RematchDialogFragment) {
                return (RematchDialogFragment) fragment;
            }
        }

        return null;
    }

    /**
     * Same lookup, for the friend-invite dialog that shows online statuses.
     */
    private InviteFriendsDialog findStatusFragment() {
        if (getFragmentManager() != null) {
            Fragment fragment = ViewUtils.findVisibleFragment(getFragmentManager(),
                    InviteFriendsDialog.class.getSimpleName());

            if (fragment instanceof InviteFriendsDialog) {
                return (InviteFriendsDialog) fragment;
            }
        }

        return null;
    }

    /**
     * Same lookup, for the settings dialog; used only by findActiveFragment.
     */
    private SettingsDialogFragment findDialogFragment() {
        if (getFragmentManager() != null) {
            Fragment fragment = ViewUtils.findVisibleFragment(getFragmentManager(),
                    SettingsDialogFragment.class.getSimpleName());

            if (fragment instanceof SettingsDialogFragment) {
                return (SettingsDialogFragment) fragment;
            }
        }

        return null;
    }
}
