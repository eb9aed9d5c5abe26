/*
 * Drives the friends leaderboard shown in a drawer that opens from the END edge. attachDrawer
 * stores the DrawerLayout, registers a drawer listener and an RxBus subscription, and lazily runs
 * setupViews, which looks up the panel views, binds the login buttons to the activity's
 * LoginHelper and wires a RecyclerView adapter onto the shared friends list. Opening the drawer
 * triggers Facebook permission and friends requests or Google stats loading, each leading to
 * refreshScores, which asks ScoreboardModel for scores and fills the list in onScoresLoaded.
 * PlayFragment calls detachDrawer from onDestroyView to undo the listener, adapter and
 * subscription.
 */
package app.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.FriendScoresAdapter;

import app.core.LoginHelper;
import app.dialogs.Dialogs;
import app.drawer.DrawerHost;
import app.drawer.FacebookHelper;
import app.resources.ColorIds;
import app.resources.DrawableIds;
import app.resources.ViewIds;
import app.util.AppEvent;
import app.util.AppPrefs;
import app.util.DebugLog;
import app.util.ResourceHelper;
import app.util.RxBus;
import app.util.ViewUtils;

import app.auth.AuthService;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import com.facebook.login.LoginResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telvevel.logocore.models.LayoutConfig;
import com.telvevel.logocore.models.ScoreboardModel;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.types.Friend;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.views.LButton;
import com.telvevel.logocore.views.MainActivity;

import java.util.ArrayList;

/**
 * Also reacts to login changes from the LoginHelper, which setupViews registers it with.
 */
public class ScoreboardViewManager implements LoginHelper.LoginListener {
    private String TAG = "Scoreboard";

    private Button mobileServicesButton;
    private View facebookLoginButton;
    private View googleLoginButton;

    private TextView emptyStateText;

    private Fragment fragment;
    private DrawerLayout drawerLayout;
    private DrawerLayout.DrawerListener drawerListener;

    private LoginHelper socialLogin;
    private ScoreboardModel scoreboardModel;

    /**
     * A single list instance shared with the adapter; onScoresLoaded refills it in place rather
     * than replacing it.
     */
    private ArrayList<Friend> friends = new ArrayList<Friend>();
    /**
     * Set at the end of setupViews; attachDrawer, toggleDrawer and the state-change listener all
     * call setupViews until it is true.
     */
    private boolean initialized = false;

    /**
     * Score and solved count captured at the last scores load, with -1 meaning none loaded yet;
     * the Google stats listener refreshes only when the user's current values differ.
     */
    private int lastScore = -1;
    private int lastSolved = -1;
    /**
     * Set by loadFriends to block overlapping requests; cleared in fetchFriendsData's success
     * callback.
     */
    private boolean fetchingFriends = false;

    private RecyclerView friendsList;
    private ProgressBar loadingSpinner;
    private FriendScoresAdapter friendsAdapter;

    /**
     * Only stores the owning fragment; nothing is set up until attachDrawer.
     */
    public ScoreboardViewManager(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Runs only when signed in and the drawer is open, so closed-drawer triggers skip the load.
     * socialLogin is assigned in setupViews after loadingSpinner is looked up, so a non-null
     * socialLogin means the spinner field was set. onScoresLoaded hides the spinner again.
     */
    private void refreshScores() {
        if (socialLogin == null || !LoginHelper.isSignedIn() || drawerLayout == null || !drawerLayout.isDrawerOpen(GravityCompat.END)) {
            return;
        }

        loadingSpinner.setVisibility(View.VISIBLE);

        scoreboardModel.loadScores(fragment.getActivity(), this::onScoresLoaded);
    }

    /**
     * Syncs the current Facebook token with the auth service. Success clears fetchingFriends so
     * loadFriends can run again; errors are ignored.
     */
    private void fetchFriendsData() {
        if (fragment == null) {
            return;
        }

        AuthService.syncFacebookToken(fragment.getActivity(), FacebookHelper.getToken(), new AuthService.AuthCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                fetchingFriends = false;
            }

            @Override
            public void onError(String err) {

            }
        });
    }

    /**
     * Skips when the stored count of Facebook permission requests exceeds 1. It asks for
     * "user_friends": success syncs the token, cancel shows a dialog listing the requested
     * permissions, and errors go to Crashlytics and the debug log.
     */
    private void requestFacebookPermissions() {
        if (AppPrefs.getTotalRequestFbPermission() > 1 || fragment == null) {
            return;
        }

        FragmentActivity activity = fragment.getActivity();

        ArrayList<String> permissions = new ArrayList<>();
        permissions.add("user_friends");

        if (socialLogin != null && activity != null) {
            socialLogin.getLoginManager().requestReadPermissions(activity, permissions, new FacebookCallback<LoginResult>() {
                @Override
                public void onError(FacebookException error) {
                    FirebaseCrashlytics.getInstance().recordException(error);
                    DebugLog.logError(TAG, error.getMessage());
                }

                @Override
                public void onSuccess(LoginResult object) {
                    fetchFriendsData();
                }

                @Override
                public void onCancel() {
                    if (fragment != null && fragment.getFragmentManager() != null) {
                        Dialogs.showListDialog(fragment.getFragmentManager(), permissions);
                    }
                }
            });
        }
    }

    /**
     * On USER_UPDATED, tells the model that the user changed and reloads scores; refreshScores
     * still applies its own signed-in and open-drawer checks.
     */
    private void handleUserEvent(AppEvent event) {
        if (event == AppEvent.USER_UPDATED && scoreboardModel != null) {
            scoreboardModel.onUserDataUpdated();
            refreshScores();

            DebugLog.debug(RxBus.TAG, "Event: " + event + " -- ScoreboardViewManager");
        }
    }

    /**
     * Requires the host activity to be a MainActivity.
     */
    private void onMobileClicked(View view) {
        ((MainActivity) fragment.getActivity()).getBillingHelper().openMobileServices();
    }

    /**
     * Starts a Facebook login tagged "leaderboard".
     */
    private void onFacebookLoginClicked(View view) {
        socialLogin.requestLogin("leaderboard");
    }

    /**
     * Sends the Google token with the same "leaderboard" tag.
     */
    private void onGoogleLoginClicked(View view) {
        socialLogin.sendToken("leaderboard");
    }

    /**
     * Hides the spinner first so it disappears on every path, including the early returns for a
     * null list or a detached fragment.
     */
    private void onScoresLoaded(ArrayList friendScores) {
        loadingSpinner.setVisibility(View.GONE);

        if (friendScores == null) {
            DebugLog.logError(TAG, "Friend List is NULL");
            return;
        }

        if (fragment != null && fragment.getActivity() == null) {
            DebugLog.logError(TAG, "NULL Context");
            return;
        }

        friends.clear();
        // The unchecked cast treats the raw list as Friend entries; the adapter is updated only if
        // one is bound.
        friends.addAll((ArrayList<Friend>) friendScores);

        if (friendsList.getAdapter() != null) {
            friendsAdapter.updateFriends(friends);
        }

        // This snapshot is what the Google onUpdated callback compares against.
        lastScore = User.getInstance().getSpStats().getScore();
        lastSolved = User.getInstance().getSpStats().getLogosSolved();
    }

    /**
     * Subscribes to RxBus under this object, so the unsubscribe in detachDrawer removes it;
     * returns the same DrawerLayout that was passed in.
     */
    public View attachDrawer(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;

        drawerListener = new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                // The Facebook and Google branches are independent: a Facebook login requests
                // permissions and friends, then the Google check decides how scores refresh.
                if (LoginHelper.isFacebookLoggedIn()) {
                    requestFacebookPermissions();
                    loadFriends();
                }

                if (LoginHelper.isGoogleLoggedIn()) {
                    // Without a LoginHelper, the Google path returns without refreshing.
                    if (socialLogin == null) {
                        return;
                    }

                    socialLogin.getGoogleManager().loadStats(new DrawerHost.StatsListener() {
                        @Override
                        public void onLoaded() {
                            refreshScores();
                        }

                        @Override
                        public void onUpdated() {
                            // Example: a snapshot of 120 points and 40 solved, with new stats of
                            // 130 and 40, triggers a refresh; equal values skip the reload.
                            if (lastScore != User.getInstance().getSpStats().getScore() ||
                                    lastSolved != User.getInstance().getSpStats().getLogosSolved()) {
                                refreshScores();
                            }
                        }
                    });
                } else {
                    refreshScores();
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);

                // Ensures the views exist before a drawer moved by any means, not only through
                // toggleDrawer, is shown.
                if (!initialized) {
                    setupViews();
                }
            }
        };

        RxBus.subscribe(this, AppEvent.class, this::handleUserEvent);

        if (!initialized) {
            setupViews();
        }

        this.drawerLayout.addDrawerListener(drawerListener);
        return this.drawerLayout;
    }

    /**
     * Releases the login listener, the adapter and the drawer listener; the null checks let it run
     * even if setupViews never ran.
     */
    public void detachDrawer() {
        if (socialLogin != null) {
            socialLogin.removeListener(this);
        }

        if (friendsList != null) {
            friendsList.setAdapter(null);
        }

        if (drawerLayout != null) {
            // The listener is removed from the DrawerLayout before the references are dropped.
            if (drawerListener != null) {
                drawerLayout.removeDrawerListener(drawerListener);
            }
            drawerListener = null;
            drawerLayout = null;
        }

        RxBus.unsubscribe(this);
    }

    /**
     * Opens at END after making sure the views are set up, or closes the drawer if it is already
     * open.
     */
    public void toggleDrawer() {
        if (drawerLayout == null) {
            return;
        }

        if (!drawerLayout.isDrawerOpen(GravityCompat.END)) {
            if (!initialized) {
                setupViews();
            }

            drawerLayout.openDrawer(GravityCompat.END);
        } else {
            drawerLayout.closeDrawer(GravityCompat.END);
        }
    }

    /**
     * Returns true only when the drawer was open and is now being closed.
     */
    public boolean closeDrawer() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
            return true;
        }

        return false;
    }

    /**
     * Skips without an auth token, while a fetch is in flight, or without network. It sets the
     * flag before the asynchronous call; on success it notifies the model and calls refreshScores,
     * and errors are ignored.
     */
    public void loadFriends() {
        if (TextUtils.isEmpty(AppPrefs.getAuthToken()) || fetchingFriends || !ViewUtils.isNetworkAvailable()) {
            return;
        }

        fetchingFriends = true;

        AuthService.fetchFriends(fragment.getActivity(), new AuthService.AuthCallback<ArrayList<Friend>>() {
            @Override
            public void onSuccess(ArrayList<Friend> data) {
                if (scoreboardModel != null) {
                    scoreboardModel.onFriendsDataUpdated();
                }

                refreshScores();
            }

            @Override
            public void onError(String err) {

            }
        });
    }

    /**
     * Needs drawerLayout, so it does nothing before attachDrawer. The host activity must implement
     * LoginHolder, and each run creates a new ScoreboardModel. initialized is set only at the end,
     * so setup runs again on a later trigger if it never completed.
     */
    public void setupViews() {
        if (drawerLayout == null) {
            return;
        }

        // The scrim color comes from LayoutConfig; it is transparent when the scrim is disabled.
        int scrimColor = LayoutConfig.leaderboard_scrim_enabled ? ResourceHelper.getColorResource(ColorIds.leaderboardScrim) : Color.TRANSPARENT;
        drawerLayout.setScrimColor(scrimColor);

        final View blocker = drawerLayout.findViewById(ViewIds.leaderboardPanel);
        // A clickable panel consumes touches, so they do not reach the content behind the drawer.
        blocker.setClickable(true);

        emptyStateText = (TextView) drawerLayout.findViewById(ViewIds.leaderboardEmptyText);
        facebookLoginButton = drawerLayout.findViewById(ViewIds.facebookLoginButton);
        googleLoginButton = drawerLayout.findViewById(ViewIds.googleLoginButton);
        mobileServicesButton = drawerLayout.findViewById(ViewIds.mobileServicesButton);
        friendsList = drawerLayout.findViewById(ViewIds.friendsList);
        loadingSpinner = drawerLayout.findViewById(ViewIds.loadingSpinner);

        if (fragment != null && fragment.getActivity() != null) {
            socialLogin = ((LoginHelper.LoginHolder) fragment.getActivity()).getLoginHelper();
            socialLogin.addListener(this);
        }

        scoreboardModel = new ScoreboardModel();

        if (fragment != null && fragment.getActivity() != null) {
            mobileServicesButton.setVisibility(ConfigManager.getInstance().isGoogleMobileServicesEnabled() ? View.VISIBLE : View.GONE);
            mobileServicesButton.setOnClickListener(this::onMobileClicked);
        }

        mobileServicesButton.setVisibility(View.GONE);

        if (facebookLoginButton != null) {
            if (socialLogin != null && ConfigManager.getInstance().isFacebookLoginEnabled()) {
                if (fragment != null && fragment.getActivity() != null) {
                    ViewUtils.setButtonIcon(fragment.getActivity().getApplicationContext(), DrawableIds.facebookIcon, "left", (LButton)facebookLoginButton);
                }

                facebookLoginButton.setOnClickListener(this::onFacebookLoginClicked);
            }
        }

        if (googleLoginButton != null && socialLogin != null) {
            googleLoginButton.setVisibility(ConfigManager.getInstance().isGoogleLoginEnabled() ? View.VISIBLE : View.GONE);

            if (fragment != null && fragment.getActivity() != null) {
                ViewUtils.setButtonIcon(fragment.getActivity().getApplicationContext(), DrawableIds.googleIcon, "left", (LButton)googleLoginButton);
            }

            googleLoginButton.setOnClickListener(this::onGoogleLoginClicked);
        }

        // Shows the spinner early when already signed in, before refreshScores starts the load.
        if (LoginHelper.isSignedIn()) {
            loadingSpinner.setVisibility(View.VISIBLE);
        }

        // Applies the current login state to the buttons and list once at setup; later changes
        // arrive through the LoginListener callback.
        onLoginStateChanged(socialLogin);

        // The adapter receives the shared friends list, so the in-place refill in onScoresLoaded
        // reaches it through updateFriends.
        friendsAdapter = new FriendScoresAdapter(fragment.getActivity(), friends);
        LinearLayoutManager layoutManager = new LinearLayoutManager(fragment.getActivity());
        friendsList.setLayoutManager(layoutManager);
        friendsList.setAdapter(friendsAdapter);

        initialized = true;
    }

    /**
     * When signed in, hides the login prompt and buttons, requests scores and shows the list. When
     * signed out, hides the list and spinner and shows each login button that its config enables.
     * Relies on setupViews having assigned the buttons and list, since they are used without null
     * checks.
     */
    @Override
    public void onLoginStateChanged(LoginHelper loginHelper) {
        if (LoginHelper.isSignedIn()) {
            if (emptyStateText != null) {
                emptyStateText.setVisibility(View.GONE);
            }

            facebookLoginButton.setVisibility(View.GONE);
            googleLoginButton.setVisibility(View.GONE);

            refreshScores();
            friendsList.setVisibility(View.VISIBLE);
        } else {
            friendsList.setVisibility(View.GONE);
            loadingSpinner.setVisibility(View.GONE);

            if (emptyStateText != null) {
                emptyStateText.setVisibility(View.VISIBLE);
            }

            facebookLoginButton.setVisibility(ConfigManager.getInstance().isFacebookLoginEnabled() ? View.VISIBLE : View.GONE);
            googleLoginButton.setVisibility(ConfigManager.getInstance().isGoogleLoginEnabled() ? View.VISIBLE : View.GONE);
        }
    }

}
