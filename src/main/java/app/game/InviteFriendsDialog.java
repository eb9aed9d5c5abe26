/*
 * Full-screen dialog that offers two ways to invite someone to a match. The link tab copies or
 * shares an invite link, and the Facebook tab logs in, lists friends and challenges the one
 * tapped. The link comes from the socket: ensureLogin connects and asks SocketEmitter for a
 * challenge request, the request comes back through onChallengeRequestCreated, and fetchInviteLink
 * then stores it in inviteLink and linkText. Every share path needs that link; while it is empty,
 * each path only triggers another request. onCreateView registers the challenge listener, and
 * onDestroyView removes it together with the Facebook and share callbacks.
 */
package app.game;

import app.resources.DimenIds;
import app.resources.ColorIds;
import app.resources.DrawableIds;
import app.resources.ViewIds;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.StyleRes;
import app.resources.AdConstants;

import app.auth.AuthService;
import app.auth.FriendsRepository;

import socket.SocketManager;
import socket.SocketEmitter;

import app.drawer.DrawerHost;
import app.drawer.ShareManager;
import app.drawer.GenericShare;
import app.drawer.WhatsAppShare;
import app.drawer.ExternalShare;
import app.drawer.FacebookHelper;

import app.util.ViewUtils;
import app.util.GridSpacingItemDecoration;
import app.util.DebugLog;
import app.util.Preferences;
import app.util.ResourceHelper;

import analytics.Analytics;

import app.core.SoundManager;

import app.dialogs.Dialogs;

import app.fragments.MPPlayFragment;

import app.matches.FriendListAdapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Property;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.multiplayer.MPFriend;
import com.telvevel.logocore.models.socket.ChallengeRequestObject;
import com.telvevel.logocore.models.socket.StatusObject;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.GridAutoFitLayoutManager;
import com.telvevel.logocore.utils.views.LButton;
import com.telvevel.logocore.utils.views.LImageView;
import com.telvevel.logocore.utils.views.LTextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The friend adapter reports taps through FriendSelectListener. SocketManager reports newly
 * created challenge requests through ChallengeListener.
 */
public class InviteFriendsDialog extends BaseDialogFragment
        implements FriendListAdapter.FriendSelectListener, SocketManager.ChallengeListener {

    /** Logcat tag: {@code MPPlayFragment.class.getSimpleName()}. */
    private static final String TAG = MPPlayFragment.class.getSimpleName();
    /**
     * The same key registers the listener in onCreateView and removes it in onDestroyView.
     */
    private static final String registrationTag = MPPlayFragment.class.getSimpleName();

    private Activity activity;
    private LTextView linkTab;
    private LTextView linkText;
    private LImageView copyLinkImage;
    private LinearLayout facebookTab;
    private ConstraintLayout facebookPanel;
    private ConstraintLayout linkPanel;
    private Group loginGroup;
    private LButton actionButton;
    private SearchView friendSearch;
    private EditText searchText;
    private RecyclerView friendList;
    private ProgressBar loadingBar;
    private LTextView hintText;
    private LTextView errorText;
    private LTextView emptyText;
    private LButton emptyInviteButton;
    private LinearLayout contentLayout;

    /**
     * Set in onResume and never cleared, so onStart picks the fade animation only before the first
     * resume and the slide animation on every later start.
     */
    private boolean resumed;
    private boolean linkShared = false;

    private FriendListAdapter friendAdapter;
    /**
     * Stays null until showFriends runs; setListVisibility treats null like a non-empty list.
     */
    private ArrayList<MPFriend> friends;
    private ConstraintLayout challengePanel;
    /**
     * Stays null until the socket reports a request; both the invite link and friend challenges
     * depend on it.
     */
    private ChallengeRequestObject challenge;
    /**
     * Stays empty until fetchInviteLink delivers a value, and getInviteLinkText tests exactly
     * this.
     */
    private String inviteLink;

    private static final CharSequence CLIP_LABEL;


    /**
     * Starts as "via_link" to match the link tab, which is the one selected when the view opens;
     * each tab selection overwrites it.
     */
    private String channelSource = "via_link";

    static {
        CLIP_LABEL = "Match Invite Link";
    }

    /**
     * Walks the view tree recursively and gives every non-EditText view a touch listener that
     * hides the keyboard and takes focus off the search field. The listener returns false, so the
     * touch still reaches the view's normal handling. It reads searchText only when a touch
     * happens, which is after setupSearchView has assigned that field.
     */
    private void attachHideKeyboard(Context context, View view) {
        if (view != null) {
            try {
                if (!(view instanceof EditText)) {
                    view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            ViewUtils.hideKeyboard(context, view);
                            searchText.clearFocus();
                            return false;
                        }
                    });
                }

                // EditTexts get no listener of their own, so tapping them still focuses them, but
                // their children, if any, are still visited.
                if (view instanceof ViewGroup) {
                    for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
                        View nextChild = ((ViewGroup) view).getChildAt(i);
                        attachHideKeyboard(context, nextChild);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void hideLoading() {
        DrawerHost drawerHost = getLoadingHost();
        if (drawerHost != null) {
            drawerHost.dismissLoadingPanel();
        }

    }

    /**
     * When the link is still empty nothing is shared, because getInviteLinkText has already asked
     * for a new challenge. The shared text is the current user's name plus the link, and
     * shareCallback runs when the share completes.
     */
    private void shareMessenger(View view, User user) {
        String inviteLink = getInviteLinkText();
        if (!inviteLink.isEmpty()) {
            linkShared = true;
            ExternalShare externalShare = getMessengerShare();
            if (externalShare != null) {
                externalShare.share(user.getName(), inviteLink, shareCallback);
                trackInvite("messenger");
            }
        }
    }

    private GenericShare getDefaultShareHandler() {
        ShareManager shareManager = getShareHost();
        if (shareManager != null) {
            return shareManager.getGenericShare();
        }
        return null;
    }

    /**
     * Returns null when the activity does not provide a FacebookHelper, so the login and cleanup
     * paths skip Facebook.
     */
    private FacebookHelper getMpHost() {
        return activity instanceof FacebookHelper.HelperProvider ?
                ((FacebookHelper.HelperProvider) activity).getFacebookHelper() : null;
    }

    /**
     * Hides the list behind the progress bar, then fetches friends asynchronously. On success the
     * list is applied after a 200 ms delay, which turns loading off and shows the friends. On
     * error only the message is shown.
     */
    private void loadFriends() {
        // --- Loading ---
        setLoading(true);

        FriendsRepository.fetchFriends(getActivity(),
                new AuthService.AuthCallback<ArrayList<MPFriend>>() {
                    @Override
                    public void onSuccess(ArrayList<MPFriend> list) {
                        // new Handler() binds to the looper of the thread that runs onSuccess, and
                        // the delayed runnable runs on that same thread.
                        new Handler().postDelayed(() -> applyFriends(list), 200L);
                    }

                    private void applyFriends(ArrayList list) {
                        setLoading(false);
                        InviteFriendsDialog.this.showFriends(list);
                    }

                    @Override
                    public void onError(String message) {
                        InviteFriendsDialog.this.showError(message);
                    }
                }
        );
    }

    private DrawerHost getLoadingHost() {
        return activity instanceof DrawerHost.Provider ?
                ((DrawerHost.Provider) activity).getDrawerHost() : null;
    }

    /**
     * Never returns null. A null or empty inviteLink starts a new challenge request through
     * ensureLogin and returns "", so callers' isEmpty checks skip sharing until
     * onChallengeRequestCreated fills the link.
     */
    private String getInviteLinkText() {
        String link;
        if (TextUtils.isEmpty(inviteLink)) {
            ensureLogin();
            link = "";
        } else {
            link = inviteLink;
        }

        return link;
    }

    private ExternalShare getMessengerShare() {
        ShareManager shareHost = getShareHost();
        return shareHost != null ? shareHost.getExternalShare() : null;
    }

    /**
     * Casts any non-null activity to ShareManager.Host; a null activity yields null, which every
     * share getter passes on.
     */
    private ShareManager getShareHost() {
        return activity != null ? ((ShareManager.Host) activity).getShareManager() : null;
    }

    private WhatsAppShare getWhatsAppShare() {
        ShareManager shareHost = getShareHost();
        return shareHost != null ? shareHost.getWhatsAppShare() : null;
    }

    private void clearError() {
        errorText.setText("");
        errorText.setVisibility(View.GONE);
    }

    /**
     * Only asks the server for a challenge request; the result arrives later through
     * onChallengeRequestCreated.
     */
    private static void resetSession() {
        SocketEmitter.createChallengeRequest();
    }

    /**
     * Needs challenge to be set, and is therefore only reached from onChallengeRequestCreated. The
     * link comes back through a callback.
     */
    private void fetchInviteLink() {
        challenge.getInviteLink(s -> setInviteLink(s));
    }

    private void setInviteLink(String link) {
        this.inviteLink = link;
        linkText.setText(link);
    }

    /**
     * This is the share completion target, wired through shareCallback. It reconnects the socket,
     * and once connected, shows a dialog in the parent and closes this one.
     */
    public void inviteCallback() {
        SocketManager.getInstance().connect(activity, () -> dismissParentDialog());
    }

    private void unregisterShareHost() {
        ShareManager shareManager = getShareHost();
        if (shareManager != null) {
            shareManager.reset();
        }
    }

    private void unregisterMpHost() {
        FacebookHelper facebookHelper = getMpHost();
        if (facebookHelper != null) {
            facebookHelper.clearCallback();
        }
    }

    /**
     * The friend list always takes the given visibility, but the search field is hidden when a
     * loaded list is empty. Example: VISIBLE with 0 friends gives list VISIBLE and search GONE.
     * VISIBLE with friends still null shows both.
     */
    private void setListVisibility(int visibility) {
        friendList.setVisibility(visibility);
        if (visibility == View.VISIBLE && friends != null && friends.size() <= 0) {
            visibility = View.GONE;
        }
        friendSearch.setVisibility(visibility);
    }

    /**
     * Looks up the SearchView's framework-internal child views by resource name. getIdentifier
     * returns 0 for an unknown name, findViewById then returns null, and the null checks skip that
     * styling step.
     */
    private void setupSearchView() {
        // --- Search view ---
        friendSearch.setIconifiedByDefault(false);
        friendSearch.clearFocus();
        // --- Search plate ---
        int plateId = friendSearch.getContext().getResources()
            .getIdentifier("android:id/search_plate", null, null);
        View searchView = (friendSearch.findViewById(plateId));
        if (searchView != null) {
            searchView.setBackgroundColor(ResourceHelper.getColorResource(android.R.color.transparent));
            // --- Text size ---
            TextView searchSrcText = (TextView) (searchView.findViewById(searchView.getContext()
                .getResources().getIdentifier("android:id/search_src_text", null, null)));
            if (searchSrcText != null) {
                // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the query text is 14 sp.
                searchSrcText.setTextSize(2, 14.0F);
            }
        }
        // --- Search icon ---
        int magIconId = friendSearch.getContext().getResources()
            .getIdentifier("android:id/search_mag_icon", null, null);
        ImageView magIcon = friendSearch.findViewById(magIconId);
        if (magIcon != null) {
            magIcon.setColorFilter(ContextCompat.getColor(getContext(), ColorIds.search_icon),
                    PorterDuff.Mode.SRC_IN);
        }
        // --- Search input ---
        int srcTextId = friendSearch.getContext().getResources()
            .getIdentifier("android:id/search_src_text", null, null);
        // Assigns the field that the touch listeners from attachHideKeyboard clear focus on.
        searchText = friendSearch.findViewById(srcTextId);
        if (searchText != null) {
            searchText.setOnFocusChangeListener((view, hasFocus) -> onSearchFocusChanged(view, hasFocus));
        }
    }

    private void showError(String message) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }

    /**
     * Clears any error, shows the challenge panel and requests a challenge when none exists yet,
     * so the invite link starts loading as soon as the dialog opens.
     */
    private void showLinkPanel() {
        clearError();
        challengePanel.setVisibility(View.VISIBLE);
        if (challenge == null) {
            ensureLogin();
        }
    }

    /**
     * Marks the Facebook tab selected and updates the empty-state button to the Messenger icon. It
     * animates only when the Facebook panel is hidden; otherwise it just sets both panels'
     * visibility. A valid access token shows the friend list; without one the login group is shown
     * instead.
     */
    private void selectFacebookTab() {
        SoundManager.getInstance().playSound(AdConstants.tab_click);
        clearError();
        channelSource = "via_facebook";
        facebookTab.setBackground(ResourceHelper.getDrawableResource(DrawableIds.tab_selected));
        linkTab.setBackground(ResourceHelper.getDrawableResource(DrawableIds.tab_unselected));
        if (facebookPanel.getVisibility() != View.VISIBLE) {
            animateTabSwitch(facebookPanel, linkPanel, View.ALPHA);
        } else {
            linkPanel.setVisibility(View.GONE);
            facebookPanel.setVisibility(View.VISIBLE);
        }
        if (getActivity() != null) {
            ViewUtils.setButtonIcon(getActivity().getApplicationContext(), DrawableIds.messenger_icon, "left", emptyInviteButton);
        }
        if (FacebookHelper.isAccessTokenValid()) {
            loginGroup.setVisibility(View.GONE);
            setListVisibility(View.VISIBLE);
        } else {
            loginGroup.setVisibility(View.VISIBLE);
            setListVisibility(View.GONE);
        }
    }

    /**
     * Bound once per instance and handed to every share call, so each completed share leads to
     * inviteCallback.
     */
    private final ShareManager.CompletionListener shareCallback = this::inviteCallback;

    /**
     * Mirrors selectFacebookTab for the link panel, without sound, icon or login changes.
     */
    private void selectLinkTab() {
        clearError();
        channelSource = "via_link";
        linkTab.setBackground(ResourceHelper.getDrawableResource(DrawableIds.tab_selected));
        facebookTab.setBackground(ResourceHelper.getDrawableResource(DrawableIds.tab_unselected));
        if (linkPanel.getVisibility() != View.VISIBLE) {
            animateTabSwitch(linkPanel, facebookPanel, View.ALPHA);
        } else {
            linkPanel.setVisibility(View.VISIBLE);
            facebookPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the simple dialog only while the parent fragment is added and the activity is not
     * finishing. This dialog is closed in every case.
     */
    private void dismissParentDialog() {
        if (getParentFragment() != null && getParentFragment().isAdded()) {
            if (activity != null && !activity.isFinishing()) {
                Dialogs.showSimpleDialog(
                        getParentFragment().getChildFragmentManager());
            }
        }
        close();
    }

    private void dismissLoadingIfShown() {
        DrawerHost drawerHost = getLoadingHost();
        if (drawerHost != null && drawerHost.isLoadingAvailable()) {
            drawerHost.showLoadingPanel();
        }
    }

    /**
     * ALPHA fades showView from 0.5 to 1 in 150 ms, and TRANSLATION_Y slides it up from 100 to 0
     * in 200 ms. For any other property no animator is built and neither panel's visibility
     * changes. showView stays GONE until the animation starts, at which point the two panels swap.
     */
    private void animateTabSwitch(View showView, View hideView, Property property) {
        Animator animator = null;
        if (property.equals(View.ALPHA)) {
            animator = ObjectAnimator.ofFloat(
                    showView, property, 0.5F, 1.0F).setDuration(150L);
        } else if (property.equals(View.TRANSLATION_Y)) {
            animator = ObjectAnimator.ofFloat(
                    showView, property, 100.0F, 0.0F).setDuration(200L);
        }
        if (animator != null) {
            showView.setVisibility(View.GONE);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator startedAnimator) {
                    showView.setVisibility(View.VISIBLE);
                    hideView.setVisibility(View.GONE);
                }

                @Override public void onAnimationEnd(Animator animator) { }
                @Override public void onAnimationCancel(Animator animator) { }
                @Override public void onAnimationRepeat(Animator animator) { }
            });
            animator.start();
        }
    }

    /**
     * The friend list's visibility here overrides whatever setListVisibility last set.
     */
    private void setLoading(boolean loading) {
        loadingBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        friendList.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens the challenge dialog through the parent fragment's fragment manager, so a parent
     * fragment must exist. It then closes this dialog.
     */
    private void startMatch(ArrayList list, ChallengeRequestObject request, int mode) {
        Dialogs.showChallengeFriendsDialog(
                getParentFragment().getFragmentManager(), list, request, mode);
        close();
    }

    private void setHintVisible(boolean searching) {
        hintText.setVisibility(searching ? View.GONE : View.VISIBLE);
        // 48 is Gravity.TOP and 17 is Gravity.CENTER, so while searching the content moves to the
        // top and the hint is hidden.
        contentLayout.setGravity(searching ? 48 : 17);
    }

    /**
     * The double-brace HashMap is an anonymous subclass filled in its initializer. Every invite
     * event carries the source "new_game_screen".
     */
    private void trackInvite(String channel) {
        Analytics.trackEventWithParams(activity, "mp_invite",
                new HashMap<String, Object>() {
                    { put("channel", channel); put("source", "new_game_screen"); }
                });
    }

    private void trackMatchStart(String type) {
        Analytics.trackEventWithParams(activity, "mp_match_start",
                new HashMap<String, Object>() {
                    { put("type", type); put("source", "new_game_screen"); }
                });
    }

    /**
     * Keeps the list for setListVisibility and hands it to the adapter. An empty list shows the
     * empty text and a Messenger invite button and hides the search field; a non-empty list does
     * the reverse.
     */
    private void showFriends(ArrayList<MPFriend> friends) {
        this.friends = friends;
        friendAdapter.setFriends(friends);
        if (friends.size() <= 0) {
            emptyText.setVisibility(View.VISIBLE);
            emptyInviteButton.setVisibility(View.VISIBLE);

            ViewUtils.setButtonIcon(getContext(), DrawableIds.messenger_icon, "left", emptyInviteButton);
            friendSearch.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            emptyInviteButton.setVisibility(View.GONE);
            friendSearch.setVisibility(View.VISIBLE);
        }
    }

    private void registerListener() {
        SocketManager.getInstance().addChallengeListener(registrationTag, this);
    }

    private void close() {
        dismissAllowingStateLoss();
    }

    public InviteFriendsDialog() {

    }

    /**
     * Connects the socket, and once connected, asks for a new challenge request.
     */
    private void ensureLogin() {
        SocketManager.getInstance().connect(activity, () -> resetSession());
    }

    private void unregisterListener(){
        SocketManager.getInstance().removeChallengeListenerByKey(registrationTag);
    }

    private void dismissLoading(){
        DrawerHost drawerHost = getLoadingHost();
        if (drawerHost != null && drawerHost.isLoadingAvailable()) {
            drawerHost.hideLoadingPanel();
        }
    }

    /**
     * Writes a non-empty saved preference value back, hides the loading panel, and then starts a
     * Facebook login tagged "new_game_screen". The result goes to loginCallback. Without a
     * FacebookHelper no login starts.
     */
    public void loginWithFacebook() {
        String savedValue = Preferences.getSavedValue();
        if (!TextUtils.isEmpty(savedValue)) {
            Preferences.saveValue(savedValue);
        }
        dismissLoading();
        FacebookHelper facebookHelper = getMpHost();
        if (facebookHelper != null) {
            facebookHelper.setAuthCallback(loginCallback);
            facebookHelper.requestLogin("new_game_screen");
        }
    }

    /**
     * startMatch runs as the completion callback of the socket connection.
     */
    public void startChallenge(ArrayList<MPFriend> list, ChallengeRequestObject request, int mode) {
        SocketManager.getInstance().connectWithOptions(activity, true, () -> startMatch(list, request, mode));
    }

    /**
     * Stores the request, then fetches the link on the UI thread, because setInviteLink writes to
     * linkText. Without an activity the request is kept but no link is fetched.
     */
    @Override
    public void onChallengeRequestCreated(ChallengeRequestObject request) {
        this.challenge = request;
        if (activity != null) {
            activity.runOnUiThread(() -> fetchInviteLink());
        }
    }

    /**
     * Checks run in this order: a valid token, then a non-null friend, then an existing challenge.
     * If no challenge exists yet, the tap only requests one and starts no match, so the friend has
     * to be tapped again after the request arrives. Mode 2 is passed through to the challenge
     * dialog.
     */
    @Override
    public void onFriendSelected(MPFriend user) {
        if (!FacebookHelper.isAccessTokenValid()) {
            showError(ResourceHelper.getStringResource(ResourceIds2.facebook_login_msg));
        } else if (user == null) {
            showError(ResourceHelper.getStringResource(ResourceIds2.error_msg_select_friend));
        } else {
            var selected = new ArrayList<MPFriend>();
            selected.add(user);
            if (challenge == null) {
                ensureLogin();
            } else {
                startChallenge(selected, challenge, 2);
                trackMatchStart("friend");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL, combined with the full-screen theme.
        setStyle(0, StyleRes.FullScreenDialogTheme);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back press closes through close(), which uses dismissAllowingStateLoss, instead of the
        // default cancel.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                InviteFriendsDialog.this.close();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // --- Setup ---
        super.onCreateView(inflater, container, savedInstanceState);
        setCancelableOnTouchOutside(true);
        // Registers before showLinkPanel requests a challenge further down, so the created request
        // reaches this dialog.
        registerListener();
        // The share, socket and analytics helpers all read this cached activity; it is null until
        // onCreateView runs.
        activity = getActivity();
        var myView = inflater.inflate(ResourceIds.dialog_invite_friends, container, false);
        attachHideKeyboard(getContext(), myView);

        // --- Body title ---
        TextView titleText = (myView.findViewById(ViewIds.title));
        titleText.setText(ResourceHelper.getStringResource(ResourceIds2.play_online_invite_friends_label));

        // --- Buttons ---
        LImageView closeImage = (myView.findViewById(ViewIds.close));
        closeImage.setOnClickListener(view -> onCloseClick(view));

        // --- Views ---
        contentLayout = (myView.findViewById(ViewIds.content_layout));

        challengePanel = myView.findViewById(ViewIds.challenge_panel);
        linkPanel = myView.findViewById(ViewIds.link_panel);
        linkTab = myView.findViewById(ViewIds.link_tab);
        linkText = myView.findViewById(ViewIds.link_text);
        copyLinkImage = myView.findViewById(ViewIds.copy_link);
        facebookPanel = myView.findViewById(ViewIds.facebook_panel);
        facebookTab = myView.findViewById(ViewIds.facebook_tab);
        loginGroup = myView.findViewById(ViewIds.login_group);
        actionButton = myView.findViewById(ViewIds.action_button);

        // --- Button icon ---
        if (getActivity() != null) {
            ViewUtils.setButtonIcon(
                    getActivity().getApplicationContext(), DrawableIds.facebook_icon, "left", actionButton);
        }

        hintText = myView.findViewById(ViewIds.hint_text);
        friendSearch = myView.findViewById(ViewIds.friend_search);
        friendList = myView.findViewById(ViewIds.friend_list);
        loadingBar = myView.findViewById(ViewIds.loading_bar);
        loadingBar.setVisibility(View.GONE);
        errorText = myView.findViewById(ViewIds.error_text);
        errorText.setVisibility(View.GONE);
        emptyText = myView.findViewById(ViewIds.empty_text);
        friendSearch = myView.findViewById(ViewIds.friend_search);

        // --- Search query listener ---
        friendSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                if (friendAdapter != null) {
                    friendAdapter.getFilter().filter(query);
                }
                return false;
            }
        });

        // --- Setup search view ---
        setupSearchView();

        // --- Invite Tabs (Link | Facebook) ---
        showLinkPanel();

        // --- Load data ---
        if (FacebookHelper.isAccessTokenValid()) {
            loadFriends();
        }
        linkTab.setOnClickListener((view) -> onLinkTabClick(view));
        // Makes the link tab the one selected when the view opens, overriding the friend-list
        // visibility shown before.
        selectLinkTab();
        // The Facebook tab is hidden entirely when the remote config disables Facebook login.
        facebookTab.setVisibility(
                ConfigManager.getInstance().isFacebookLoginEnabled() ? View.VISIBLE : View.GONE);
        facebookTab.setOnClickListener((view) -> onFacebookTabClick(view));

        // --- Click listeners ---
        actionButton.setOnClickListener((view) -> onStartClick(view));
        copyLinkImage.setOnClickListener((view) -> onCopyLinkClick(view));

        // --- Friend list grid ---
        GridAutoFitLayoutManager autoLm =
                new GridAutoFitLayoutManager
                        (getContext(), (int) ResourceHelper.getDimensionResource(DimenIds.friend_item_width));
        GridSpacingItemDecoration spacingDeco =
                new GridSpacingItemDecoration(10, true);

        // --- Setup share data ---
        final User user = User.getInstance();
        // The adapter starts empty, and showFriends replaces its contents once friends load.
        ArrayList<MPFriend> emptyList = new ArrayList<>();
        friendAdapter = new FriendListAdapter(this, emptyList);
        friendList.setNestedScrollingEnabled(false);
        friendList.setHasFixedSize(true);
        friendList.setAdapter(friendAdapter);
        friendList.setLayoutManager(autoLm);
        friendList.addItemDecoration(spacingDeco);

        // --- Buttons ---
        LImageView whatsAppImage = myView.findViewById(ViewIds.whatsapp_share);
        whatsAppImage.setOnClickListener((view) -> onWhatsAppClick(user, view));
        // One listener serves both the Messenger icon and the empty-state invite button, so both
        // share the link through Messenger.
        View.OnClickListener messengerClickListener = (view) -> onMessengerClick(user, view);
        LImageView messengerImage = myView.findViewById(ViewIds.messenger_share);
        messengerImage.setOnClickListener(messengerClickListener);

        emptyInviteButton = myView.findViewById(ViewIds.empty_invite_button);
        emptyInviteButton.setOnClickListener(messengerClickListener);

        LImageView defaultShareImage = myView.findViewById(ViewIds.default_share);
        defaultShareImage.setOnClickListener((view) -> onDefaultShareClick(user, view));

        // --- Open sound ---
        SoundManager.getInstance().playSoundWhenReady(AdConstants.invite_dialog_open);

        return myView;
    }

    private void onCloseClick(View view) {
        close();
    }

    private void onLinkTabClick(View view) {
        selectLinkTab();
    }

    private void onFacebookTabClick(View view) {
        selectFacebookTab();
    }

    private void onStartClick(View view) {
        loginWithFacebook();
    }

    /**
     * Focus moves the content to the top and hides the hint, and losing focus restores both.
     */
    private void onSearchFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            setHintVisible(true);
        } else {
            setHintVisible(false);
        }
    }

    /**
     * Copies the link only when it exists; otherwise getInviteLinkText has already requested a
     * challenge. "clipboard" is Context.CLIPBOARD_SERVICE, and the clip is labelled with
     * CLIP_LABEL.
     */
    private void onCopyLinkClick(View view) {
        String inviteLink = getInviteLinkText();
        if (!inviteLink.isEmpty()) {
            linkShared = true;
            ClipboardManager clipManager = (ClipboardManager)
                    activity.getSystemService("clipboard");
            ClipData clipData = ClipData.newPlainText(CLIP_LABEL, inviteLink);
            clipManager.setPrimaryClip(clipData);
            Toast.makeText(activity, ResourceHelper.getStringResource(
                    ResourceIds2.share_link_copied_label), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same pattern as shareMessenger, through WhatsApp and tracked as "whatsApp".
     */
    private void onWhatsAppClick(User user, View view) {
        String inviteLink = getInviteLinkText();
        if (!inviteLink.isEmpty()) {
            linkShared = true;
            WhatsAppShare whatsAppShare = getWhatsAppShare();
            if (whatsAppShare != null) {
                whatsAppShare.share(user.getName(), inviteLink, shareCallback);
                trackInvite("whatsApp");
            }
        }
    }

    private void onMessengerClick(User user, View view) {
        shareMessenger(view, user);
    }

    /**
     * Same pattern through the generic share handler, tracked as "default_share".
     */
    private void onDefaultShareClick(User user, View view) {
        String inviteLink = getInviteLinkText();
        if (!inviteLink.isEmpty()) {
            linkShared = true;
            GenericShare defaultShare = getDefaultShareHandler();
            if (defaultShare != null) {
                defaultShare.share(user.getName(), inviteLink, shareCallback);
                trackInvite("default_share");
            }
        }
    }

    /**
     * Removes the socket listener, the Facebook callback and the share manager state, so none of
     * them call back into this destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.unregisterListener();
        this.unregisterMpHost();
        this.unregisterShareHost();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // --- Window animation: fade on first start, slide afterwards ---
        int animRes = !resumed ?
                StyleRes.Animation_Transparent_Dialog_Fade
                : StyleRes.Animation_Transparent_Dialog_Slide;
        // --- Animation ---
        if (this.getDialog() != null)
            this.getDialog().getWindow().setWindowAnimations(animRes);
    }

    /** Friend-list socket status update — forwards to the friend adapter. */
    public void updateFriendStatus(StatusObject status) {
        if (friendAdapter != null) {
            friendAdapter.updateFriendStatus(status);
        }
    }

    /**
     * On success it hides loading, replaces the login group with the friend list and loads
     * friends. On error it logs the message and shows it only when it is non-empty and not the
     * "facebook_login_cancelled" marker; loading is hidden either way.
     */
    private final AuthService.AuthCallback loginCallback = new AuthService.AuthCallback() {
        @Override
        public void onSuccess(Object result) {
            dismissLoadingIfShown();
            hideLoading();
            loginGroup.setVisibility(View.GONE);
            loadFriends();
            setListVisibility(View.VISIBLE);
        }

        @Override
        public void onError(String message) {
            DebugLog.debug(TAG, "Facebook Login Error occurred: " + message);
            if (message != null && !message.isEmpty() && !message.equals("facebook_login_cancelled")) {
                showError(message);
            }

            hideLoading();
        }
    };

    public static InviteFriendsDialog newInstance() { return new InviteFriendsDialog(); }
}
