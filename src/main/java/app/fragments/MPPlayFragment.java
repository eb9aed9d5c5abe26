/*
 * Runs the multiplayer entry flow. onCreateView chooses between the login dialog and the match
 * list, and each login path ends in onLoggedIn. showMatches then adds the list and connects the
 * socket; once connected, openRequestedMatch opens the dialog asked for by the creation arguments.
 * The matchesShown flag is shared state: it stops the list being added twice and makes late login
 * notices do nothing. The socket event methods look up the visible child fragment at call time and
 * do nothing when neither is visible.
 */
package app.fragments;

import app.auth.AuthService;
import app.core.DialogHelper;
import app.core.LoginHelper;
import app.core.LoginStateManager;
import app.dialogs.Dialogs;
import app.drawer.FacebookHelper;
import app.game.LoginDialogFragment;
import app.game.MatchWaitFragment;
import app.game.PromptDialogFragment;
import app.multiplayer.MPFeaturesHelper;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.BaseFragment;
import app.util.AppPrefs;
import app.util.ViewUtils;

import fragments.FragmentTags;

import socket.SocketManager;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.telvevel.logocore.models.ServerMessage;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.socket.MatchCancelObject;
import com.telvevel.logocore.models.socket.MatchFinishedObject;
import com.telvevel.logocore.models.socket.MatchInviteObject;

/**
 * The multiplayer screen. Without a stored auth token it asks the user to log in first; then it
 * shows the match list (MatchesFragment) in its fragment container, where a running match
 * (MPLogoFragment) replaces it. An invite, a match type or a rematch opponent given at creation
 * is opened once the socket is connected. Socket events that reach this screen are handed to the
 * match screen when one is showing, and to the match list otherwise.
 */
public class MPPlayFragment extends BaseFragment implements LoginHelper.LoginListener {

    public static final String TAG = MPPlayFragment.class.getSimpleName();

    /**
     * Argument keys; openRequestedMatch reads and removes all three, so they hold a request only
     * until it is opened.
     */
    private static final String ARG_INVITE = "match_invite";
    private static final String ARG_MATCH_TYPE = "match_type";
    private static final String ARG_PLAYER = "player";

    /**
     * True once the match list is in the child fragment manager, either added by showMatches or
     * found after recreation; gates showMatches and onLoginStateChanged.
     */
    private boolean matchesShown;

    /**
     * Always sets an empty Bundle, so the other factories can put into getArguments without a null
     * check.
     */
    public static MPPlayFragment newInstance() {
        MPPlayFragment fragment = new MPPlayFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public static MPPlayFragment newInviteInstance(MatchInviteObject invite) {
        MPPlayFragment fragment = newInstance();
        fragment.getArguments().putSerializable(ARG_INVITE, invite);
        return fragment;
    }

    public static MPPlayFragment newMatchTypeInstance(MatchWaitFragment.MatchType matchType) {
        MPPlayFragment fragment = newInstance();
        fragment.getArguments().putSerializable(ARG_MATCH_TYPE, matchType);
        return fragment;
    }

    /**
     * Builds on newMatchTypeInstance; the player is used only when the type is OPPONENT_REMATCH.
     */
    public static MPPlayFragment newRematchInstance(MatchWaitFragment.MatchType matchType, MPPlayer player) {
        MPPlayFragment fragment = newMatchTypeInstance(matchType);
        fragment.getArguments().putSerializable(ARG_PLAYER, player);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceIds.mp_play_fragment, container, false);

        // After recreation the child fragment manager brings the list back, so the flag is taken
        // from it and nothing more is done here, rather than adding a second list.
        matchesShown = getChildFragmentManager().findFragmentByTag(FragmentTags.MATCHES) != null;
        if (!matchesShown) {
            // TextUtils.isEmpty treats both a null and an empty token as no session.
            if (TextUtils.isEmpty(AppPrefs.getAuthToken())) {
                showLogin();
            } else {
                showMatches();
            }
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginHelper loginHelper = getLoginHelper();
        if (loginHelper != null) {
            loginHelper.removeListener(this);
        }
        FacebookHelper facebookHelper = getFacebookHelper();
        if (facebookHelper != null) {
            facebookHelper.clearCallback();
        }
    }

    /**
     * The standalone multiplayer app offers Facebook or guest; inside the game Google is offered
     * too.
     */
    private void showLogin() {
        if (ConfigManager.getInstance().isMultiplayerStandaloneMode()) {
            Dialogs.showMPLoginFullDialog(this);
        } else {
            Dialogs.showMPLoginDialog(this);
        }
    }

    private void dismissLogin() {
        FragmentManager fm = getChildFragmentManager();
        // Each dialog is looked up by its class simple name in the child manager; whichever is
        // open is dismissed, even after state has been saved.
        dismissDialog(fm.findFragmentByTag(LoginDialogFragment.class.getSimpleName()));
        dismissDialog(fm.findFragmentByTag(PromptDialogFragment.class.getSimpleName()));
    }

    private static void dismissDialog(Fragment fragment) {
        // The instanceof check also skips null when no fragment has that tag.
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    /**
     * Puts the match list in the container, then connects the socket and opens what this screen
     * was created for.
     */
    private void showMatches() {
        // Returns when the list is already shown or the fragment is no longer attached, for
        // example when a login result arrives after the screen was left.
        if (matchesShown || !isAdded()) {
            return;
        }
        // Set before committing, so any later call returns at the guard above even before the
        // commit has run.
        matchesShown = true;
        // commitAllowingStateLoss lets this run from a login callback that arrives after the state
        // was saved.
        getChildFragmentManager().beginTransaction()
                .replace(ViewIds.fragmentContainer, MatchesFragment.newInstance(), FragmentTags.MATCHES)
                .commitAllowingStateLoss();

        // The connect callback checks isAdded itself because the connection can finish after this
        // fragment is detached.
        SocketManager.getInstance().connect(getActivity(), this::openRequestedMatch);
    }

    /**
     * Runs once: the arguments are cleared after use, so a later connect does not open the same
     * match again. The helper's "starting your match" dialog, kept open until this screen is up,
     * goes now.
     */
    private void openRequestedMatch() {
        Bundle args = getArguments();
        // Returning before the arguments are removed leaves the request in place for a later
        // connect while attached.
        if (args == null || !isAdded()) {
            return;
        }
        // Only a host that provides a non-null MPFeaturesHelper has a dialog to close.
        if (getActivity() instanceof MPFeaturesHelper.HelperProvider && ((MPFeaturesHelper.HelperProvider) getActivity()).getHelper() != null) {
            ((MPFeaturesHelper.HelperProvider) getActivity()).getHelper().dismissDialog();
        }
        FragmentManager fm = getChildFragmentManager();
        MatchInviteObject invite = (MatchInviteObject) args.getSerializable(ARG_INVITE);
        MatchWaitFragment.MatchType matchType = (MatchWaitFragment.MatchType) args.getSerializable(ARG_MATCH_TYPE);
        MPPlayer player = (MPPlayer) args.getSerializable(ARG_PLAYER);
        args.remove(ARG_INVITE);
        args.remove(ARG_MATCH_TYPE);
        args.remove(ARG_PLAYER);

        // An invite wins: with both an invite and a match type set, only the invite dialog opens.
        // A rematch needs OPPONENT_REMATCH and a player; without a player, or with any other type,
        // nothing opens.
        if (invite != null) {
            Dialogs.showMatchInviteResponseDialog(fm, invite);
        } else if (matchType == MatchWaitFragment.MatchType.OPPONENT_REMATCH && player != null) {
            Dialogs.showMPPlayerDialog(fm, player);
        } else if (matchType == MatchWaitFragment.MatchType.FIND_RANDOM_MATCH) {
            Dialogs.showMultiplayerDialog(fm);
        }
    }

    /**
     * Every login path ends here; the guard in showMatches makes a second call harmless.
     */
    private void onLoggedIn() {
        dismissLogin();
        showMatches();
    }

    /**
     * One callback object is shared by the guest and Facebook logins.
     */
    private final AuthService.AuthCallback<Object> loginCallback = new AuthService.AuthCallback<Object>() {
        @Override
        public void onSuccess(Object result) {
            onLoggedIn();
        }

        @Override
        public void onError(String errorMessage) {
            // A cancelled Facebook login is not an error to show.
            if (!TextUtils.isEmpty(errorMessage) && !errorMessage.equals("facebook_login_cancelled")) {
                DialogHelper.showStyleTwoDialog(getActivity(), errorMessage);
            }
        }
    };

    public void loginAsGuest() {
        Activity activity = getActivity();
        // Without a LoginManagerHolder host the tap does nothing.
        if (activity instanceof LoginStateManager.LoginManagerHolder) {
            ((LoginStateManager.LoginManagerHolder) activity).getLoginManager().loginAsGuestWithCallback(false, loginCallback);
        }
    }

    public void loginWithFacebook() {
        FacebookHelper facebookHelper = getFacebookHelper();
        if (facebookHelper != null) {
            // Set on the shared helper before requestLogin, so its result reaches this screen;
            // onDestroy clears it again.
            facebookHelper.setAuthCallback(loginCallback);
            facebookHelper.requestLogin("login_screen");
        }
    }

    /**
     * Google sign-in reports back through onLoginStateChanged.
     */
    public void loginWithGoogle() {
        LoginHelper loginHelper = getLoginHelper();
        if (loginHelper != null) {
            // Removing before adding keeps repeated taps from stacking registrations of this
            // fragment.
            loginHelper.removeListener(this);
            loginHelper.addListener(this);
            loginHelper.sendToken("login_screen");
        }
    }

    @Override
    public void onLoginStateChanged(LoginHelper helper) {
        // The stored token decides, not the helper's state: any change while the list is hidden
        // and a token exists counts as a login.
        if (!matchesShown && !TextUtils.isEmpty(AppPrefs.getAuthToken())) {
            onLoggedIn();
        }
    }

    /**
     * Leaves the multiplayer screen: back to the previous screen, or out of the standalone
     * multiplayer activity.
     */
    public void notifyHostClosed() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Uses the parent manager: a screen pushed on a back stack is popped, and the root screen
        // finishes its activity.
        FragmentManager fm = getParentFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            activity.finish();
        }
    }

    public void onMatchInvite(MatchInviteObject invite) {
        // The visible match screen takes the event and stops it there; the list gets it only when
        // no match screen is visible, and with neither visible the event is dropped.
        MPLogoFragment logoFragment = findLogoFragment();
        if (logoFragment != null) {
            logoFragment.onMatchInvite(invite);
            return;
        }
        MatchesFragment matchesFragment = findMatchesFragment();
        if (matchesFragment != null) {
            matchesFragment.onMatchInvite(invite);
        }
    }

    public void onMatchCancelled(MatchCancelObject cancelObject) {
        // Same order as for invites: match screen first, then the list.
        MPLogoFragment logoFragment = findLogoFragment();
        if (logoFragment != null) {
            logoFragment.onMatchCancelled(cancelObject);
            return;
        }
        MatchesFragment matchesFragment = findMatchesFragment();
        if (matchesFragment != null) {
            matchesFragment.onMatchCancelled(cancelObject);
        }
    }

    public void onMatchFinished(MatchFinishedObject finishedObject) {
        // The match screen receives it through onMatchFinishedEvent, the list through
        // onMatchFinished.
        MPLogoFragment logoFragment = findLogoFragment();
        if (logoFragment != null) {
            logoFragment.onMatchFinishedEvent(finishedObject);
            return;
        }
        MatchesFragment matchesFragment = findMatchesFragment();
        if (matchesFragment != null) {
            matchesFragment.onMatchFinished(finishedObject);
        }
    }

    public void onServerMessage(ServerMessage serverMessage) {
        // Same order again; the list handles it through handleServerMessage.
        MPLogoFragment logoFragment = findLogoFragment();
        if (logoFragment != null) {
            logoFragment.onServerMessage(serverMessage);
            return;
        }
        MatchesFragment matchesFragment = findMatchesFragment();
        if (matchesFragment != null) {
            matchesFragment.handleServerMessage(serverMessage);
        }
    }

    public void onUserRefreshed() {
        // Only the list is told about a refreshed user; a visible match screen is not.
        MatchesFragment matchesFragment = findMatchesFragment();
        if (matchesFragment != null) {
            matchesFragment.refreshUser();
        }
    }

    private MatchesFragment findMatchesFragment() {
        // The instanceof check returns null both when nothing visible has the tag and when the tag
        // holds another type.
        Fragment fragment = ViewUtils.findVisibleFragment(getChildFragmentManager(), FragmentTags.MATCHES);
        return fragment instanceof MatchesFragment ? (MatchesFragment) fragment : null;
    }

    private MPLogoFragment findLogoFragment() {
        // Found only if the match screen was added with its class simple name as the tag.
        Fragment fragment = ViewUtils.findVisibleFragment(getChildFragmentManager(), MPLogoFragment.class.getSimpleName());
        return fragment instanceof MPLogoFragment ? (MPLogoFragment) fragment : null;
    }

    @Nullable
    private LoginHelper getLoginHelper() {
        Activity activity = getActivity();
        // Null when detached or when the host lacks the holder interface; every caller checks for
        // null.
        return activity instanceof LoginHelper.LoginHolder ? ((LoginHelper.LoginHolder) activity).getLoginHelper() : null;
    }

    @Nullable
    private FacebookHelper getFacebookHelper() {
        Activity activity = getActivity();
        return activity instanceof FacebookHelper.HelperProvider ? ((FacebookHelper.HelperProvider) activity).getFacebookHelper() : null;
    }
}
