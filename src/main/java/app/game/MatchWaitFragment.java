/*
 * Runs the waiting screen shown while a multiplayer match is set up, for a random search, a friend
 * challenge created or joined, or a rematch. onCreateView reads the match kind from the arguments,
 * registers socket listeners and sends the first request. Server callbacks then arrive through the
 * listener methods, move to the UI thread and take the screen through its waiting, players-found,
 * cancelled or not-joined states. Shared flags such as cancelled, matchStarted, waitScreenShown
 * and dismissPending tie these paths to delayed Handler callbacks. When the first round arrives,
 * the game fragment replaces this one and the dialog dismisses once its exit animations end.
 */
package app.game;

import app.resources.AnimRes;
import app.resources.AdConstants;
import app.resources.ColorIds;
import app.resources.DrawableIds;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.StyleRes;
import app.resources.ViewIds;

import app.core.AnimationHelper;
import app.core.SoundManager;

import socket.SocketManager;
import socket.SocketEmitter;

import app.drawer.ShareManager;
import app.drawer.WhatsAppShare;
import app.drawer.GenericShare;
import app.drawer.ExternalShare;

import app.util.AppEvent;
import app.util.AnimationEndListener;
import app.util.DebugLog;
import app.util.ResourceHelper;
import app.util.RxBus;
import app.util.ViewUtils;

import app.dialogs.Dialogs;
import app.fragments.MPLogoFragment;
import app.fragments.MatchesFragment;
import app.matches.PlayerListAdapter;
import app.pack.PackDownloader;
import analytics.Analytics;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.reactivex.functions.Consumer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvevel.logocore.models.ServerMessage;
import com.telvevel.logocore.models.multiplayer.EventCache;
import com.telvevel.logocore.models.multiplayer.MPFriend;
import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.socket.ChallengeRequestObject;
import com.telvevel.logocore.models.socket.GameObject;
import com.telvevel.logocore.models.socket.LoadingObject;
import com.telvevel.logocore.models.socket.LogoObject;
import com.telvevel.logocore.models.socket.MatchCancelObject;
import com.telvevel.logocore.models.socket.MatchFinishedObject;
import com.telvevel.logocore.models.socket.MatchInviteObject;
import com.telvevel.logocore.models.socket.MatchJoinedObject;
import com.telvevel.logocore.models.socket.MatchNotJoinedObject;
import com.telvevel.logocore.models.socket.OpponentBusyObject;
import com.telvevel.logocore.models.socket.RoundObject;
import com.telvevel.logocore.models.socket.StatusObject;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.DiagonalGradientView;
import com.telvevel.logocore.utils.DiagonalView;
import com.telvevel.logocore.utils.views.LButton;
import com.telvevel.logocore.utils.views.LImageView;
import com.telvevel.logocore.utils.views.LTextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Dialog fragment that receives room, connection, challenge and opponent-status events under the
 * key eventTag. The listeners are added in onCreateView and removed in onDestroyView, so events
 * reach it only while its view exists.
 */
public class MatchWaitFragment extends BaseDialogFragment implements SocketManager.MatchRoomListener, SocketManager.ConnectionListener, SocketManager.ChallengeListener, SocketManager.OpponentStatusListener {

    // Tag for debug logs
    private static final String TAG8 = MatchWaitFragment.class.getSimpleName();
    /**
     * Key under which the four socket listeners are added and later removed. Registration and
     * removal must use this same value, or stale listeners would keep calling into a destroyed
     * fragment.
     */
    private static final String eventTag = MatchWaitFragment.class.getSimpleName();

    // Client-Server Interaction
    private MatchInviteObject inviteObject;
    /**
     * Server replies kept for later steps: challengeObject supplies matchId and the invite link,
     * joinedObject the player list, and loadingObject the logos. showGameRound builds the game
     * only when both joinedObject and loadingObject are set.
     */
    private ChallengeRequestObject challengeObject;
    private MatchJoinedObject joinedObject;
    private LoadingObject loadingObject;
    /**
     * friends comes only from the create-challenge arguments. opponents is set from the rematch
     * argument or from each onMatchJoined call, and showPlayers reads its single opponent from it.
     */
    private ArrayList<MPFriend> friends;
    private ArrayList<MPPlayer> opponents;


    /**
     * Stays null until fetchInviteLink resolves it from the challenge, so getInviteText returns an
     * empty string and the share buttons do nothing until then.
     */
    private String inviteLink;
    private MatchType matchType;
    private User currentUser;
    /**
     * Id of the match this screen follows. Busy, cancel, finish and invite events are compared
     * against it and ignored when they name another match, so while it is null most of these
     * events are dropped.
     */
    private String matchId;

    /**
     * Countdown Views
     */
    LTextView footerText;
    LTextView countdownText;

    /**
     * Invite card Views
     */
    ConstraintLayout inviteCard;
    LTextView inviterNameText;
    LTextView inviteMessageText;
    LImageView inviterAvatar;

    LTextView extraText;

    /**
     * Friends related Views
     */
    ConstraintLayout friendsPanel;
    LTextView friendsHeaderText;
    RecyclerView friendsRecycler;
    LButton invitesButton;
    LButton inviteLinkButton;

    /**
     * Created only in showFriendsList. It stays null otherwise, which is why updateFriendsAdapter
     * checks it before use.
     */
    private PlayerListAdapter friendsAdapter;

    /**
     * Center Panel Views
     */
    LTextView statusText;
    LTextView busyStatusText;
    LTextView titleText;
    LTextView subtitleText;
    View waitOverlay;
    LTextView placeholderText;
    LTextView timerText;

    /**
     * Side Panel Views
     */
    ConstraintLayout leftPanel;
    ConstraintLayout rightPanel;
    LButton localLevelView;
    LImageView localAvatar;
    LTextView localCountryText;
    LImageView localFlag;
    LTextView readyText;

    /**
     * Opponent Views
     */
    View spinnerView;
    TextView searchingText;
    ProgressBar localProgress;
    ProgressBar opponentProgress;
    LTextView opponentNameText;
    LButton opponentLevelView;
    LImageView opponentAvatar;
    LTextView opponentCountryText;
    LImageView opponentFlag;

    /**
     * Animation Views
     */
    DiagonalView leftDiagonal;
    DiagonalView rightDiagonal;
    DiagonalGradientView leftGradient;
    DiagonalGradientView rightGradient;
    ImageView backgroundImage;

    /**
     * Bottom Action Buttons
     */
    LButton dismissButton;
    LButton cancelButton;
    LButton skipButton;
    LImageView whatsAppButton;
    LImageView messengerButton;
    LImageView defaultShareButton;

    // Root view reference
    private View rootView;
    private Activity activity;

    /**
     * Panel animations
     */
    private Animation leftInAnimation, rightInAnimation;
    private Animation leftExitAnimation, rightExitAnimation;
    private Animation centerFadeAnimation, overlayAnimation;

    /**
     * Each Handler carries one kind of delayed callback, so that callback can be removed on its
     * own. ensureHandler creates them lazily; cancelAllHandlers clears most of them, and the timer
     * and countdown handlers are cleared by their own stop methods.
     */
    private Handler timerHandler, countdownHandler, animationHandler, initHandler;
    private Handler readyHandler, leftPanelHandler, rightPanelHandler, bottomPanelHandler;
    private Handler inviteHideHandler, inviteTimeoutHandler, exitHandler;

    /**
     * cancelled blocks most UI reactions after a cancel, leave or finish and is cleared again by
     * join, loading or a countdown restart. notJoined and exiting keep cancelMatchIfPending from
     * emitting a leave. showPlayers runs only when waitScreenShown and matchStarted are both true.
     * dismissPending and progressDone control when 100 percent loading is reported. pendingReady
     * makes onResume show the connection dialog again.
     */
    private boolean
            cancelled = false,
            notJoined = false,
            exiting = false,
            playersShown = false,
            skipped = false,
            pendingReady = false,
            networkLost = false,
            serverMessageShown = false,
            waitScreenShown,
            dismissPending,
            progressDone,
            matchStarted = false,
            resumed;


    /**
     * matchSize starts at 2 and is overwritten by the create arguments or by the joined match
     * size. The screen size is read once in onCreateView to lay out the diagonal lines and
     * gradients.
     */
    private int screenWidth, screenHeight, progressPercent = 0, matchSize = 2;
    /**
     * countdownMillis counts down from 5000 and elapsedMillis counts up from 0. Both are in
     * milliseconds and change in steps of 1000 per tick.
     */
    private long countdownMillis = 0, elapsedMillis = 0;

    // Kind of match this screen waits for
    public enum MatchType {
        /**
         * Each value has a matching static factory, which stores it under the argument key
         * "match_type"; onCreateView branches on it.
         */
        CREATE_FRIEND_MATCH, JOIN_FRIEND_MATCH, FIND_RANDOM_MATCH, OPPONENT_REMATCH
    }

    // Show a busy notice when a player of this match is busy
    private void handleOpponentBusy(OpponentBusyObject model) {
        // Busy notices are dropped once loading has started or when they name another match. While
        // matchId is still empty, every notice is dropped.
        if (matchStarted) {
            return;
        }

        if (TextUtils.isEmpty(matchId) || !matchId.equals(model.getMatchId())) {
            return;
        }
        String
                status,
                playerId;

        // For a one-to-one challenge the busy player is looked up among the invited friends; for a
        // rematch or a join it is looked up among the opponents. A random search shows nothing.
        // The status handed on is always the literal "Busy", which showPlayerStatus maps to its
        // busy message and color.
        if (matchType.equals(MatchType.CREATE_FRIEND_MATCH) && matchSize <= 2) {
            MPPlayer player = model.getPlayer();
            if (friends != null) {
                for (MPPlayer mpPlayer : friends) {
                    playerId = player.getId();
                    if (playerId.equals(mpPlayer.getId())) {
                        status = "Busy";
                        showPlayerStatus(status, player.getName());
                    }
                }
            }
        } else if (matchType.equals(MatchType.OPPONENT_REMATCH)
                || matchType.equals(MatchType.JOIN_FRIEND_MATCH)) {
            MPPlayer player = model.getPlayer();
            if (opponents != null) {
                for (MPPlayer mpPlayer : opponents) {
                    playerId = player.getId();
                    if (playerId.equals(mpPlayer.getId())) {
                        status = "Busy";
                        showPlayerStatus(status, player.getName());
                    }
                }
            }
        }
    }

    /**
     * Opens the players-screen window. onDiagonalAnimationEnd enforces a minimum of 2000 ms, and
     * 3500 ms is the upper bound after which showDialogIfReady runs even if the line animation
     * never reports completion. Clearing dismissPending lets showDialogIfReady act once for this
     * screen.
     */
    private void startDiagonalAnimation() {
        dismissPending = false;

        final long startTime = System.currentTimeMillis();

        leftDiagonal.setOnCompleteListener(() -> onDiagonalAnimationEnd(startTime)
        );

        animationHandler = ensureHandler(animationHandler);
        animationHandler.postDelayed(
                () -> onMaxDelayElapsed(), 3500L
        );
    }

    // Handle status updates for players and opponents
    private void handleStatusChange(StatusObject model) {
        // Status changes after a cancel are ignored. Which player is watched depends on the match
        // type, and FIND_RANDOM_MATCH has no branch, so it never shows a status line.
        if (cancelled) {
            return;
        }
        String status;

        if (matchType.equals(MatchType.CREATE_FRIEND_MATCH) && matchSize <= 2) {
            if (friends != null && friends.size() > 0) {

                // only the first friend is checked

                if (model.getId().equals(friends.get(0).getId())) {
                    status = model.getStatus();

                    showPlayerStatus(status, friends.get(0).getName());
                }
            }
        } else if (matchType.equals(MatchType.JOIN_FRIEND_MATCH)) {
            // A joined friend match watches only the creator of the invite it was opened with.
            if (inviteObject != null) {
                MPPlayer player = inviteObject.getCreator();
                if (player.getId().equals(model.getId())) {
                    status = model.getStatus();
                    showPlayerStatus(status, player.getName());
                }
            }
        } else if (matchType.equals(MatchType.OPPONENT_REMATCH)) {
            if (opponents != null && opponents.size() > 0) {
                MPPlayer player = opponents.get(0);
                if (player.getId().equals(model.getId())) {
                    status = model.getStatus();
                    showPlayerStatus(status, player.getName());
                }
            }
        }
    }

    // Handle transition into a game round
    private void handleRoundReady(RoundObject model) {
        // Runs on the UI thread from onStartGame. Without a view there is nothing to animate, and
        // after a cancel the round is ignored.
        if (getView() == null) {
            DebugLog.debug(TAG8, "View is destroyed");
            return;
        }

        if (cancelled) {
            return;
        }

        // Marks the match as being entered, so a later cancel or back press no longer emits
        // leaveMatch through cancelMatchIfPending.
        exiting = true;

        showGameRound(model);
        startExitAnimations();

        // The dismiss waits for the longest of the three exit animations. With left, right and
        // fade durations of 400, 500 and 300 ms, for example, the dismiss runs after 500 ms.
        long exitDuration = Math.max(Math.max(leftExitAnimation.getDuration(), rightExitAnimation.getDuration()), centerFadeAnimation.getDuration());
        DebugLog.debug(TAG8, "Total exit duration: " + exitDuration);

        exitHandler = ensureHandler(exitHandler);

        // dismissFromDelay keeps the user's multiplayer state, because the player is moving into
        // the game and not back to idle.
        exitHandler.postDelayed(() -> dismissFromDelay(), exitDuration);
    }


    // Prepare game round and show the game fragment, used in handleRoundReady()
    private void showGameRound(RoundObject roundModel) {
        // If this dialog is hosted by a MatchesFragment, the game is placed through that parent's
        // manager, so it replaces the content of the parent's container.
        FragmentManager fm = getFragmentManager();

        if (getParentFragment() instanceof MatchesFragment) {
            fm = getParentFragment().getFragmentManager();
        }

        GameObject data = new GameObject();

        // Both the joined and the loading replies are needed to build the game data. If either is
        // missing, no game fragment is added, yet the exit animations and the dismiss in
        // handleRoundReady still run.
        if (joinedObject != null && loadingObject != null) {
            data.setMatchType(matchType);
            data.setPlayers(joinedObject.getPlayers());
            data.setLogos(loadingObject.getLogos());

            FragmentTransaction ft = fm.beginTransaction();

            ft.setCustomAnimations(AnimRes.gameEnter, 0, 0, 0);

            // The skipped flag is forwarded, so the game knows the player chose to play alone
            // instead of waiting for the friend.
            ft.replace(ViewIds.fragmentContainer, MPLogoFragment.newInstance(data, roundModel, matchId, skipped), MPLogoFragment.class.getSimpleName());
            ft.addToBackStack(MPLogoFragment.class.getSimpleName());
            ft.commit();

            getFragmentManager().executePendingTransactions();
        }
    }

    // Play a sound by resource ID
    private void playSound(int resId) {
        SoundManager.getInstance().playSoundWhenReady(resId);
    }

    // Close the screen after the exit animations, keeping the user state
    private void dismissFromDelay() {
        // Passing false leaves the user state untouched, unlike dismissAndReset, which sets it to
        // IDLE.
        dismissWithState(false);
    }

    private void cancelInviteTimeout() {
        cancelHandler(inviteTimeoutHandler);
    }

    // Start the elapsed time counter during matchmaking
    private void startElapsedTimer() {
        // The first tick comes 1000 ms after the start. After 65 ticks elapsedMillis is 65000, and
        // each tick also plays the clock sound.
        elapsedMillis = 0;  // Reset elapsed time
        timerText.setText(ViewUtils.formatClockMinutesSeconds(elapsedMillis));

        timerHandler = ensureHandler(timerHandler);

        timerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                SoundManager.getInstance().playSound(AdConstants.clockTick);
                elapsedMillis += 1000L;
                timerText.setText(ViewUtils.formatClockMinutesSeconds(elapsedMillis));
                // Re-posts itself each second until stopElapsedTimer removes every callback from
                // timerHandler.
                timerHandler.postDelayed(this, 1000L);
            }
        }, 1000L);
    }

    // Preload the logos and show the players once loading has started
    private void onLoadingComplete() {
        // Runs on the UI thread after onStartLoading has set matchStarted. The invite timeout
        // overlay is no longer needed once loading has begun. Players are shown here only if the
        // wait delay has already passed; otherwise onWaitScreenShown shows them when it fires.
        if (!isViewReady()) return;

        cancelInviteTimeout();
        preloadLogos();

        if (!playersShown && waitScreenShown) {
            showPlayers();
        }
    }

    // Stop the elapsed timer and its tick sound
    private void stopElapsedTimer() {
        // The elapsed timer and the countdown play the same clock sound, so stopping either one
        // also silences the looping tick started by startSearch.
        cancelHandler(timerHandler);
        stopAudio(AdConstants.clockTick);
    }

    // Stop a sound
    private void stopAudio(int resId) {
        SoundManager.getInstance().stopSound(resId);
    }

    // Stop the retry countdown and its tick sound
    private void cancelCountdown() {
        cancelHandler(countdownHandler);
        stopAudio(AdConstants.clockTick);
    }

    // Cancel the invite or match and dismiss
    private void onCancelClick(View v) {

        // Leaves the match if it is still pending, then closes the screen with the user reset to
        // IDLE.
        cancelMatchIfPending();
        dismissAndReset();
    }

    // Show the follow-up dialog in the parent, then cancel and close
    private void exitAfterCancel() {
        // The follow-up dialog goes to the parent's child manager, and only while the parent is
        // added and the activity is not finishing. The cancel and dismiss then run either way.
        if (getParentFragment() != null && getParentFragment().isAdded()) {
            if (activity != null && !activity.isFinishing()) {
                Dialogs.showSimpleDialog(getParentFragment().getChildFragmentManager());
            }
        }

        cancelMatchIfPending();
        dismissAndReset();
    }

    // Slide the invite card out and hide it
    private void hideInviteCard() {
        // Slides the card out with the shared rightExitAnimation and sets it to GONE when the
        // animation ends. The field is checked again at that point because the end callback comes
        // later.
        if (inviteCard != null) {
            inviteCard.startAnimation(rightExitAnimation);
            inviteCard.getAnimation().setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (inviteCard != null) {
                        inviteCard.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    // Share the invite link via WhatsApp
    private void onWhatsAppClick(View v) {
        // With no link yet, getInviteText asks the server for one and returns an empty string, so
        // the first tap only starts the request and a later tap shares. The share helper is given
        // startInviteFlow as its callback, and the event is tracked only when a share helper
        // exists.
        String inviteText = getInviteText();
        if (!inviteText.isEmpty()) {
            WhatsAppShare share = getSocialBridge();
            if (share != null) {
                share.share(currentUser.getName(), inviteText, this::startInviteFlow);

                trackShareEvent("whatsApp");

            }
        }

    }

    // Share the invite link via Messenger
    private void onMessengerClick(View v) {
        // Same flow as the other share buttons, except that it emits cancelMatch before handing
        // the text to the share helper.
        String inviteText = getInviteText();
        if (!inviteText.isEmpty()) {

            SocketEmitter.cancelMatch();

            ExternalShare share = getChatBridge();
            if (share != null) {
                share.share(currentUser.getName(), inviteText, this::startInviteFlow);

                trackShareEvent("messenger");

            }
        }

    }

    // Share the invite link through the default share option
    private void onShareClick(View v) {
        String inviteText = getInviteText();
        if (!inviteText.isEmpty()) {
            GenericShare share = getShareBridge();
            if (share != null) {
                share.share(currentUser.getName(), inviteText, this::startInviteFlow);

                trackShareEvent("default_share");
            }
        }
    }

    // Track share event
    private void trackShareEvent(String channel) {
        // Sends the mp_invite event with the share channel and the fixed source "waiting_screen",
        // built with a double-brace HashMap.
        Analytics.trackEventWithParams(activity, "mp_invite", new HashMap<String, Object>() {{
            put("channel", channel);
            put("source", "waiting_screen");
        }});
    }

    // Show the wait overlay once the invite timeout has passed
    private void showWaitOverlay() {
        // Runs 8000 ms after scheduleInviteTimeout, unless onLoadingComplete, showPlayers or a
        // cancel removes the callback first.
        if (waitOverlay != null) {
            showOverlayAnimated();
        }
    }

    private void showOverlayAnimated() {
        waitOverlay.setVisibility(View.VISIBLE);

        waitOverlay.startAnimation(overlayAnimation);
    }

    // Update the players shown in the friends list
    private void updateFriendsAdapter(ArrayList<MPPlayer> players) {
        // Takes effect only after showFriendsList has built the adapter; before that, the update
        // is dropped.
        PlayerListAdapter adapter = friendsAdapter;
        if (adapter != null) {
            adapter.updatePlayers(players);
        }
    }

    // Hide the center views after they faded out
    private void hideBottomPanel() {
        // Posted 50 ms before the center fade ends, so these views are gone before the fade
        // animation finishes.
        localProgress.setVisibility(View.GONE);
        spinnerView.setVisibility(View.GONE);
        searchingText.setVisibility(View.GONE);
        leftDiagonal.setVisibility(View.GONE);
        rightDiagonal.setVisibility(View.GONE);
    }

    // Hide the left panel and its gradient
    private void hideLeftPanel() {
        leftPanel.setVisibility(View.GONE);
        leftGradient.setVisibility(View.GONE);
    }

    // Hide the right panel and its gradient
    private void hideRightPanel() {
        rightPanel.setVisibility(View.GONE);
        rightGradient.setVisibility(View.GONE);
    }

    /**
     * Minimum-delay path: reached when the diagonal line finished before the 2000 ms floor.
     */
    private void onMinDelayElapsed() {
        showDialogIfReady();
    }

    /**
     * Maximum-delay path: reached 3500 ms after startDiagonalAnimation unless
     * onDiagonalAnimationEnd removed it.
     */
    private void onMaxDelayElapsed() {
        DebugLog.debug(TAG8, "PLAYERS_SCREEN_MAX_DELAY: completed!");
        showDialogIfReady();
    }

    private void onDiagonalAnimationEnd(long startTime) {
        DebugLog.debug(TAG8, "DiagonalLine animation completed!");

        // If the line finishes 1200 ms after the start, the remaining 800 ms is posted. If it
        // finishes at 2600 ms, the screen is handled at once, and the 3500 ms callback that fires
        // later does nothing because dismissPending is already set.
        long elapsed = System.currentTimeMillis() - startTime;

        if (elapsed < 2000L) {
            // Removes every pending callback on this handler, including the 3500 ms maximum-delay
            // one, so only the shorter wait remains.
            animationHandler.removeCallbacksAndMessages(null);

            animationHandler.postDelayed(
                    () -> onMinDelayElapsed(), 2000L - elapsed
            );
        } else {
            showDialogIfReady();
        }
    }

    private void onOpponentMatchReady() {
        // Runs one loop turn after onCreateView through initHandler. It marks the wait screen as
        // shown even when cancelled; when not cancelled, it follows and joins the invited match.
        waitScreenShown = true;

        if (cancelled) {
            return;
        }
        matchId = inviteObject.getOpponentMatch().getId();

        SocketEmitter.joinMatch(inviteObject.getOpponentMatch().getId());
    }

    private void onWaitScreenShown() {
        waitScreenShown = true;
        // Players appear only when both the wait delay has passed and loading has started. If
        // loading has not started yet, onLoadingComplete calls showPlayers later.
        if (playersShown || !matchStarted) {
            return;
        }
        showPlayers();
    }

    private void onProgressUpdate(int progress) {
        // The percent is stored before the cancel check, so showDialogIfReady sees the latest
        // value even after a cancel.
        progressPercent = progress;
        if (cancelled) {
            return;
        }

        // A 100 is sent here only when the players screen already finished its wait
        // (dismissPending) and 100 was not sent before. If the wait has not finished,
        // showDialogIfReady sends it later. Values below 100 are sent straight away.
        if (progress == 100) {
            if (dismissPending && !progressDone) {
                progressDone = true;
                SocketEmitter.sendLoadingProgress(100);
            }
        } else {
            SocketEmitter.sendLoadingProgress(progress);
        }
    }

    // Leave the match unless it already ended, then mark it cancelled
    private void cancelMatchIfPending() {
        // Emits leaveMatch only while the match is still pending: not already cancelled, rejected
        // as not joined, or being entered. Because cancelled is set afterwards in every case,
        // repeated calls emit at most one leave.
        boolean active = !cancelled && !notJoined && !exiting;
        if (active) {
            SocketEmitter.leaveMatch();
        }
        cancelled = true;

    }

    // Register socket listeners for match events
    private void registerListeners() {
        // Called before onCreateView sends its first request, so the replies to that request have
        // a listener to land in.
        SocketManager.getInstance().addConnectionListener(eventTag, this);
        SocketManager.getInstance().addChallengeListener(eventTag, this);
        SocketManager.getInstance().addMatchRoomListener(eventTag, this);
        SocketManager.getInstance().addOpponentStatusListener(eventTag, this);
    }

    // Start the exit animations to fading out the side panels
    private void startExitAnimations() {
        // The side panels and gradients slide out while the center views fade. Each group is
        // hidden by a handler 50 ms before its animation ends, so nothing pops back when the
        // animation stops.
        hideSearchImage();

        leftDiagonal.startAnimation(centerFadeAnimation);
        rightDiagonal.startAnimation(centerFadeAnimation);
        rightPanel.startAnimation(rightExitAnimation);
        leftPanel.startAnimation(leftExitAnimation);
        leftGradient.startAnimation(leftExitAnimation);
        rightGradient.startAnimation(rightExitAnimation);

        localProgress.startAnimation(centerFadeAnimation);
        spinnerView.startAnimation(centerFadeAnimation);
        searchingText.startAnimation(centerFadeAnimation);

        bottomPanelHandler = ensureHandler(bottomPanelHandler);
        bottomPanelHandler.postDelayed(() -> hideBottomPanel(), centerFadeAnimation.getDuration() - 50);

        leftPanelHandler = ensureHandler(leftPanelHandler);
        leftPanelHandler.postDelayed(() -> hideLeftPanel(), leftExitAnimation.getDuration() - 50);

        rightPanelHandler = ensureHandler(rightPanelHandler);
        rightPanelHandler.postDelayed(() -> hideRightPanel(), rightExitAnimation.getDuration() - 50);

        // Clears the root background so that no colored backdrop remains while the panels slide
        // away.
        rootView.setBackgroundColor(ResourceHelper.getColorResource(android.R.color.transparent));
    }

    // Handle when server sends cancel match object
    private void onMatchCancelled(MatchCancelObject model) {
        // Runs on the UI thread. It marks the match cancelled, stops the overlay timeout, shows
        // the reason, and drops the match from EventCache.
        cancelled = true;
        cancelInviteTimeout();
        showCancelState(model);
        EventCache.getInstance().removeCancelledMatch(model.getMatch().getId());

    }

    // Handle match finished when server sends match finished object
    private void onMatchFinished(MatchFinishedObject model) {
        // Closes this screen with the user reset to IDLE, then shows the finished dialog through
        // the same fragment manager.
        cancelled = true;
        cancelInviteTimeout();

        dismissAndReset();

        Dialogs.showMatchFinishedDialog(getFragmentManager(), model);
    }

    private void preloadLogos() {
        // Collects every non-empty question and answer image URL. For example, three logos, one of
        // them without an answer image, give five URLs. Nothing is downloaded when loadingObject
        // is null.
        ArrayList<String> logoUrls = new ArrayList<>();
        if (loadingObject != null) {
            for (LogoObject logo : loadingObject.getLogos()) {
                String questionUrl = logo.getQuestionImageUrl();
                if (!TextUtils.isEmpty(questionUrl)) {
                    logoUrls.add(questionUrl);
                }

                String answerUrl = logo.getAnswerImageUrl();
                if (!TextUtils.isEmpty(answerUrl)) {
                    logoUrls.add(answerUrl);
                }
            }

            PackDownloader.getInstance().downloadImages(logoUrls, new PackDownloader.PackDownloadListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess() {
                    // Completion is reported as 100 through onProgressUpdate, so the
                    // dismissPending rule there decides whether it is sent now or later.
                    onProgressUpdate(100);
                }

                @Override
                public void onError(final int dialogId) {
                    if (activity != null) {
                        // The error dialog is built on the UI thread. It is skipped once
                        // onDestroyView has cleared activity.
                        activity.runOnUiThread(() -> reportError(dialogId));
                    }
                }

                @Override
                public void onProgress(int progress) {
                    DebugLog.debug(TAG8, "Progress: " + progress);
                    // A 100 arriving as progress is ignored, so only onSuccess reports completion.
                    if (progress != 100) {
                        onProgressUpdate(progress);
                    }
                }

                private void reportError(int dialogId) {
                    showErrorDialog(dialogId);
                }

                @Override
                public void onDismissed(boolean canceled) {

                }
            });
        }
    }

    // Cancel the logo preloading
    private void cancelPreload() {
        // Called from onDestroyView so the logo download does not keep reporting into a fragment
        // without a view.
        PackDownloader.getInstance().cancel(-111);
    }

    /**
     * timerHandler and countdownHandler are not listed because onDestroyView clears them through
     * cancelCountdown and stopElapsedTimer just before this call.
     */
    private void cancelAllHandlers() {
        cancelHandler(inviteHideHandler);
        cancelHandler(inviteTimeoutHandler);
        cancelHandler(exitHandler);
        cancelHandler(leftPanelHandler);
        cancelHandler(rightPanelHandler);
        cancelHandler(bottomPanelHandler);
        cancelHandler(readyHandler);
        cancelHandler(animationHandler);
        cancelHandler(initHandler);
    }

    // Cancel and remove delayed handler callbacks
    private void cancelHandler(Handler handler) {
        if (handler != null) {
            // A null token removes every pending callback and message on that handler, not just
            // one runnable.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private Handler ensureHandler(Handler handler) {
        // A new Handler uses the looper of the thread that creates it, and the callbacks posted to
        // it later run on that thread.
        return handler == null ? new Handler() : handler;
    }

    // Disconnect the match listeners
    private void unregisterListeners() {
        SocketManager.getInstance().removeConnectionListenerByKey(eventTag);
        SocketManager.getInstance().removeChallengeListenerByKey(eventTag);
        SocketManager.getInstance().removeMatchRoomListenerByKey(eventTag);
        SocketManager.getInstance().removeOpponentStatusListenerByKey(eventTag);
    }

    // Reset screen variables from the original setup
    private void resetFlags() {
        // Clears only the per-screen progress flags. cancelled, notJoined and exiting are left
        // alone and are changed by server events or by the countdown restart.
        waitScreenShown = false;
        dismissPending = false;
        progressDone = false;
        matchStarted = false;
        playersShown = false;
    }

    private MessageDialogFragment2 findPlayerFragment() {
        // Returns the connection message dialog only while it is added and visible, so a hidden or
        // detached instance counts as absent.
        Fragment f = getChildFragmentManager().findFragmentByTag(MessageDialogFragment2.class.getSimpleName());
        if (f != null && f.isAdded() && f.isVisible()) {
            if (f instanceof MessageDialogFragment2) {
                return (MessageDialogFragment2) f;
            }
        }
        return null;
    }

    // Hide the background picture
    private void hideSearchImage() {
        if (backgroundImage != null) {
            backgroundImage.setVisibility(View.GONE);
        }
    }

    private void refreshDialog() {
        showDeferredDialog();
    }

    // Show the connection message dialog unless one is already visible
    private void showDeferredDialog() {
        // The message shows no internet once a network loss has been seen, and a general
        // connection error otherwise. networkLost is only ever set to true here, so it stays that
        // way for the fragment's life.
        if (findPlayerFragment() == null) {
            int messageRes = networkLost ? ResourceIds2.noInternetMessage : ResourceIds2.connectionErrorMessage;
            Dialogs.showProfileDialog(getChildFragmentManager(), ResourceHelper.getStringResource(messageRes));
        }
    }

    // Display error dialogs
    private void showErrorDialog(int dialogId) {
        // The dialog cannot be cancelled, so its single button is the only way out, and that
        // button leaves the match and closes the screen.
        new AlertDialog.Builder(activity).setTitle(PackDownloader.getErrorTitle(dialogId))
                .setMessage(PackDownloader.getErrorMessage(dialogId)).setCancelable(false)
                .setNeutralButton(ResourceIds2.errorDialogButton, this::onNeutralClick).create().show();
    }

    // Exit error dialog
    private void onNeutralClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        cancelMatchIfPending();
        dismissAndReset();
    }

    // Display the cancelled match state
    private void showCancelState(MatchCancelObject model) {
        // Any running searching-text animation is stopped and removed first, so it does not keep
        // playing over the cancel texts.
        hideAllViews();

        Animation anim = searchingText.getAnimation();

        if (anim != null && anim.hasStarted() && !anim.hasEnded()) {
            anim.cancel();

            searchingText.setAnimation(null);
        }


        showTitleTexts();

        String status, message;
        switch (matchType) {
            case CREATE_FRIEND_MATCH:
            case JOIN_FRIEND_MATCH:
            case OPPONENT_REMATCH:
                // A null or empty reason becomes an empty string and falls to the default texts.
                String reason = "";

                if (!TextUtils.isEmpty(model.getReason())) {
                    reason = model.getReason();

                }
                switch (reason) {
                    case "playerReject":
                        status = ResourceHelper.getStringResource(ResourceIds2.playerRejectedTitle);
                        message = ResourceHelper.getStringResource(ResourceIds2.playerRejectedMessage);
                        break;
                    case "playerDisconnect":
                        status = ResourceHelper.getStringResource(ResourceIds2.matchCanceledTitle);
                        message = ResourceHelper.getStringResource(ResourceIds2.playerDisconnectedMessage);
                        break;
                    default:
                        status = ResourceHelper.getStringResource(ResourceIds2.matchCanceledTitle);
                        message = ResourceHelper.getStringResource(ResourceIds2.matchCanceledMessage);
                        break;
                }
                titleText.setText(status);

                MPPlayer player = model.getPlayer();
                if (player != null) {
                    // The message is filled with the player's name only when the model carries a
                    // player; otherwise the subtitle keeps its earlier text.
                    subtitleText.setText(String.format(message, player.getName()));
                }
                // Friend matches end here: the clock stops and a dismiss button closes the screen
                // with the user reset to IDLE.
                stopElapsedTimer();
                showRetryButton();

                dismissButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAndReset();
                    }
                });
                break;
            case FIND_RANDOM_MATCH:
                titleText.setText(ResourceHelper.getStringResource(ResourceIds2.matchCanceledTitle));
                subtitleText.setText(ResourceHelper.getStringResource(ResourceIds2.matchCanceledMessage));
                // A random search is not closed. A 5 second countdown starts, after which
                // matchmaking begins again by itself.
                showCountdownTexts();
                startCountdown();  // Start fresh countdown
                break;
        }
        // Clears the progress flags, so a following search or join starts the players-screen
        // sequence from the beginning.
        resetFlags();
    }

    // Count down before searching for a random match again
    private void startCountdown() {
        // The countdown starts at 5000. Ticks at 1, 2, 3 and 4 seconds show 4000, 3000, 2000 and
        // 1000 and play a tick each; the fifth tick reaches 0 and restarts matchmaking.
        countdownMillis = 5000L;
        countdownText.setText(ViewUtils.formatClockMinutesSeconds(countdownMillis));

        countdownHandler = ensureHandler(countdownHandler);

        countdownHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countdownMillis -= 1000L;
                countdownText.setText(ViewUtils.formatClockMinutesSeconds(countdownMillis));
                if (countdownMillis > 0) {
                    playSound(AdConstants.clockTick);

                    countdownHandler.postDelayed(this, 1000L);
                } else {
                    cancelCountdown();

                    // These three flags are cleared so the new search is not treated as already
                    // cancelled, rejected or exiting.
                    cancelled = false;
                    notJoined = false;
                    exiting = false;

                    SocketEmitter.startMatchmaking();
                    startSearch();
                }
            }
        }, 1000L);
    }

    // Show the searching state while a random opponent is looked for
    private void startSearch() {
        // Shows only the opponent spinner and the waiting text for a random opponent, with the
        // clock tick looping. The ready screen is allowed after 1500 ms, and the wait overlay
        // appears after 8000 ms.
        hideAllViews();

        opponentProgress.setVisibility(View.VISIBLE);

        statusText.setText(String.format(ResourceHelper.getStringResource(ResourceIds2.waitingForPlayer), ResourceHelper.getStringResource(ResourceIds2.randomOpponent)));

        statusText.setVisibility(View.VISIBLE);

        SoundManager.getInstance().playLoopingSound(AdConstants.clockTick);

        scheduleReadyScreen(); // Delay before showing player ready screen
        scheduleInviteTimeout();
    }

    // Called after an invite link was shared
    public void startInviteFlow() {
        // Handed to the share helpers as their completion callback. It connects the socket again
        // and passes exitAfterCancel as the callback for that connect.
        SocketManager.getInstance().connect(activity, () -> exitAfterCancel());
    }

    // Show the waiting state for the invited player
    private void showInviteWaiting(ArrayList<MPPlayer> players) {
        hideAllViews();

        opponentProgress.setVisibility(View.VISIBLE);

        skipButton.setVisibility(View.VISIBLE);
        timerText.setVisibility(View.VISIBLE);
        // The first player's name fills the waiting text, so the list must not be empty.
        statusText.setText(String.format(ResourceHelper.getStringResource(ResourceIds2.waitingForPlayer), players.get(0).getName()));
        statusText.setVisibility(View.VISIBLE);
        startElapsedTimer();

        // Invite waits mark the wait screen as shown at once, unlike startSearch, which waits 1500
        // ms through scheduleReadyScreen.
        waitScreenShown = true;
    }

    // Wait for player ready screen to show
    private void scheduleReadyScreen() {
        waitScreenShown = false;

        readyHandler = ensureHandler(readyHandler);

        // The flag was cleared above, so showPlayers cannot run before this 1500 ms callback.
        readyHandler.postDelayed(() -> onWaitScreenShown(), 1500L);
    }

    // Send the ids of the real players to create the challenge match
    private void publishPlayerIds(ArrayList<MPPlayer> opponents) {
        // Only real players are sent; dummy entries are skipped. A null list still emits a
        // challenge with an empty id list and the current matchSize.
        ArrayList<String> playerIds = new ArrayList<>();

        if (opponents != null) {
            for (MPPlayer player : opponents) {
                if (!player.isDummyPlayer()) {
                    playerIds.add(player.getId());
                }
            }
        }
        SocketEmitter.createChallengeMatch(playerIds, matchSize);
    }

    // Show the local player and the opponent side by side
    private void showPlayers() {
        // Runs when both the wait delay and the loading start have happened. It stops every
        // waiting timer, fills both player cards and starts the 2000 to 3500 ms players-screen
        // window.
        if (cancelled) {
            return;
        }
        stopElapsedTimer();
        cancelCountdown();

        cancelInviteTimeout();

        playSound(AdConstants.playersFound);

        playersShown = true;

        readyText.setText(ResourceHelper.getStringResource(ResourceIds2.playersReadyTitle));

        MPPlayer.setCountryName(localCountryText, currentUser.getCountry());

        MPPlayer.setPlayerLevel(localLevelView, currentUser.getLevel());

        MPPlayer.setProfileRoundImageView(localAvatar, currentUser.getPicture(), 250);

        MPPlayer.setCountryFlag(localFlag, currentUser.getCountry());

        // The opponent shown is the one MPPlayer.getSingleOpponent picks from the opponents list.
        MPPlayer opponent = MPPlayer.getSingleOpponent(opponents);

        opponentNameText.setText(opponent.getName());

        MPPlayer.setCountryName(opponentCountryText, opponent.getCountry());

        MPPlayer.setPlayerLevel(opponentLevelView, opponent.getLevel());

        MPPlayer.setProfileRoundImageView(opponentAvatar, opponent.getPicture(), 250);

        MPPlayer.setCountryFlag(opponentFlag, opponent.getCountry());

        // hideAllViews does not touch the texts and images filled above, so their contents stay
        // and only the panels are shown again.
        hideAllViews();

        leftPanel.setVisibility(View.VISIBLE);
        rightPanel.setVisibility(View.VISIBLE);

        spinnerView.setVisibility(View.VISIBLE);
        localProgress.setVisibility(View.VISIBLE);
        searchingText.setVisibility(View.VISIBLE);

        startBackgroundAnims();

        dismissPending = false;

        startDiagonalAnimation();
    }

    // Start the animations of the panels and background layers
    private void startBackgroundAnims() {
        // The diagonal lines are reset before they are shown, so their drawing starts over each
        // time the players screen opens.
        leftDiagonal.reset();
        leftDiagonal.setVisibility(View.VISIBLE);
        rightDiagonal.reset();
        rightDiagonal.setVisibility(View.VISIBLE);

        leftGradient.setVisibility(View.VISIBLE);
        leftGradient.startAnimation(leftInAnimation);

        rightGradient.setVisibility(View.VISIBLE);
        rightGradient.startAnimation(rightInAnimation);

        AnimationHelper.playAnimationSet(searchingText, 750, 100, false, new int[]{31}, new AnimationHelper.AnimationSpec(0, 16));
        rightPanel.startAnimation(rightInAnimation);
        leftPanel.startAnimation(leftInAnimation);

        loadBackgroundImage();
    }

    private void loadBackgroundImage() {
        if (backgroundImage != null) {
            ViewUtils.loadImageResourceAsync(DrawableIds.matchBackground, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUrl, View view, Bitmap result) {
                    // The image loads asynchronously; once the fragment has lost its activity, the
                    // result is dropped.
                    if (getActivity() == null) return;

                    backgroundImage.setImageBitmap(result);
                    backgroundImage.setVisibility(View.VISIBLE);

                    AnimationHelper.scaleToScreenDiagonal(backgroundImage);
                }
            });
        }
    }


    // Hide every panel, text and button of the screen
    public void hideAllViews() {

        // The invite card, readyText and the cancel and share buttons are not part of this list
        // and keep their visibility.
        leftPanel.setVisibility(View.GONE);
        rightPanel.setVisibility(View.GONE);

        friendsPanel.setVisibility(View.GONE);

        spinnerView.setVisibility(View.GONE);
        opponentProgress.setVisibility(View.GONE);
        localProgress.setVisibility(View.GONE);
        searchingText.setVisibility(View.GONE);

        timerText.setVisibility(View.GONE);

        statusText.setVisibility(View.GONE);
        busyStatusText.setVisibility(View.GONE);


        titleText.setVisibility(View.GONE);
        subtitleText.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);
        countdownText.setVisibility(View.GONE);

        dismissButton.setVisibility(View.GONE);

        waitOverlay.setVisibility(View.GONE);
        skipButton.setVisibility(View.GONE);


        leftDiagonal.setVisibility(View.GONE);
        rightDiagonal.setVisibility(View.GONE);

        leftGradient.setVisibility(View.GONE);
        rightGradient.setVisibility(View.GONE);

        hideSearchImage();
    }

    // Show the dismiss button and hide the countdown texts
    public void showRetryButton() {
        // The dismiss button and the countdown texts are never visible together: showRetryButton
        // and showCountdownTexts each hide the other group.
        dismissButton.setVisibility(View.VISIBLE);
        footerText.setVisibility(View.GONE);
        countdownText.setVisibility(View.GONE);
    }

    // Show the title and subtitle texts
    public void showTitleTexts() {
        titleText.setVisibility(View.VISIBLE);
        subtitleText.setVisibility(View.VISIBLE);
    }

    // Show the countdown texts and hide the dismiss button
    public void showCountdownTexts() {
        footerText.setVisibility(View.VISIBLE);
        countdownText.setVisibility(View.VISIBLE);
        dismissButton.setVisibility(View.GONE);
    }

    /**
     * Each factory stores its values under the keys onCreateView reads; a changed key would make
     * that lookup return null.
     */
    public static MatchWaitFragment newRandomMatchInstance() {
        MatchWaitFragment fragment = new MatchWaitFragment();
        Bundle args = new Bundle();
        args.putSerializable("match_type", MatchType.FIND_RANDOM_MATCH);
        fragment.setArguments(args);
        return fragment;
    }

    public static MatchWaitFragment newRematchInstance(MPPlayer opponent) {
        MatchWaitFragment fragment = new MatchWaitFragment();
        Bundle args = new Bundle();
        args.putSerializable("match_type", MatchType.OPPONENT_REMATCH);
        args.putSerializable("opponent_object", opponent);
        fragment.setArguments(args);
        return fragment;
    }

    public static MatchWaitFragment newJoinInstance(MatchInviteObject inviteObject) {
        MatchWaitFragment fragment = new MatchWaitFragment();
        Bundle args = new Bundle();
        args.putSerializable("match_type", MatchType.JOIN_FRIEND_MATCH);
        args.putSerializable("invite_object", inviteObject);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * matchSize is stored as given, but onCreateView shows the waiting view only when it is at
     * most 2.
     */
    public static MatchWaitFragment newCreateInstance(ArrayList<MPFriend> friends, ChallengeRequestObject challengeRequestObject, int matchSize) {
        MatchWaitFragment fragment = new MatchWaitFragment();
        Bundle args = new Bundle();
        args.putSerializable("match_type", MatchType.CREATE_FRIEND_MATCH);
        args.putSerializable("friends_list", friends);
        args.putSerializable("challenge_request_object", challengeRequestObject);
        args.putInt("match_size", matchSize);
        fragment.setArguments(args);
        return fragment;
    }

    // Cancel the dialog and reset the player to "IDLE" state
    private void dismissAndReset() {
        dismissWithState(true);
    }

    // Dismiss the dialog fragment and optionally reset the user state
    private void dismissWithState(boolean reset) {

        // Allowing state loss lets the dismiss run even after the activity has saved its state,
        // for example from a delayed handler.
        dismissAllowingStateLoss();

        if (reset) {
            if (currentUser != null) {
                currentUser.setMpUserState(User.MPUserState.IDLE);
            }
        }

        DebugLog.debug(TAG8, "Parent fragment: " + getParentFragment());
    }

    // Handle back button for canceling room and exiting
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back presses are handled by this dialog and run on the UI thread: the match is cancelled
        // if pending, then the screen closes with the user reset to IDLE.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (activity != null) {
                    activity.runOnUiThread(() -> cancelAndDismiss());
                }

            }

            private void cancelAndDismiss() {
                if (matchType.equals(MatchType.CREATE_FRIEND_MATCH)) {
                    // A created challenge with an empty friend list emits no leave, but the screen
                    // still closes.
                    if (friends.size() >= 1) {

                        cancelMatchIfPending();
                    }
                } else {

                    cancelMatchIfPending();
                }

                dismissAndReset();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, StyleRes.matchWaitDialog);
        setWindowAnimations3(StyleRes.dialogEnterAnimation);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Taps outside the dialog do not close it, so leaving always goes through a button or the
        // back key.
        setCancelableOnTouchOutside(false);

        registerListeners();

        playSound(AdConstants.waitScreenOpen);

        // The two sounds used later are preloaded, so the first players-found sound and the first
        // tick play without a load delay.
        ArrayList<Integer> soundRes = new ArrayList<Integer>();
        soundRes.add(AdConstants.playersFound);
        soundRes.add(AdConstants.clockTick);

        SoundManager.getInstance().loadSounds(getContext(), soundRes);

        // Cached for the socket callbacks, which check it before calling runOnUiThread.
        // onDestroyView sets it to null, so events that arrive afterwards are dropped.
        activity = getActivity();

        rootView = inflater.inflate(ResourceIds.matchWaitLayout, container, false);

        readyText = (LTextView) rootView.findViewById(ViewIds.readyText);
        localLevelView = (LButton) rootView.findViewById(ViewIds.localLevelView);
        localAvatar = (LImageView) rootView.findViewById(ViewIds.localAvatar);
        localCountryText = (LTextView) rootView.findViewById(ViewIds.localCountryText);
        localFlag = (LImageView) rootView.findViewById(ViewIds.localFlag);
        opponentNameText = (LTextView) rootView.findViewById(ViewIds.opponentNameText);
        opponentLevelView = (LButton) rootView.findViewById(ViewIds.opponentLevelView);
        opponentAvatar = (LImageView) rootView.findViewById(ViewIds.opponentAvatar);
        opponentCountryText = (LTextView) rootView.findViewById(ViewIds.opponentCountryText);
        opponentFlag = (LImageView) rootView.findViewById(ViewIds.opponentFlag);
        localProgress = (ProgressBar) rootView.findViewById(ViewIds.localProgress);
        opponentProgress = (ProgressBar) rootView.findViewById(ViewIds.opponentProgress);
        spinnerView = rootView.findViewById(ViewIds.spinnerView);
        searchingText = (TextView) rootView.findViewById(ViewIds.searchingText);
        leftDiagonal = (DiagonalView) rootView.findViewById(ViewIds.leftDiagonal);
        rightDiagonal = (DiagonalView) rootView.findViewById(ViewIds.rightDiagonal);
        leftGradient = (DiagonalGradientView) rootView.findViewById(ViewIds.leftGradient);
        rightGradient = (DiagonalGradientView) rootView.findViewById(ViewIds.rightGradient);
        backgroundImage = (ImageView) rootView.findViewById(ViewIds.backgroundImage);
        leftPanel = (ConstraintLayout) rootView.findViewById(ViewIds.leftPanel);
        rightPanel = (ConstraintLayout) rootView.findViewById(ViewIds.rightPanel);
        timerText = (LTextView) rootView.findViewById(ViewIds.timerText);
        statusText = (LTextView) rootView.findViewById(ViewIds.statusText);
        busyStatusText = (LTextView) rootView.findViewById(ViewIds.busyStatusText);
        waitOverlay = rootView.findViewById(ViewIds.waitOverlay);
        placeholderText = (LTextView) rootView.findViewById(ViewIds.placeholderText);
        extraText = (LTextView) rootView.findViewById(ViewIds.extraText);
        whatsAppButton = (LImageView) rootView.findViewById(ViewIds.whatsAppButton);
        messengerButton = (LImageView) rootView.findViewById(ViewIds.messengerButton);
        defaultShareButton = (LImageView) rootView.findViewById(ViewIds.defaultShareButton);
        cancelButton = (LButton) rootView.findViewById(ViewIds.cancelButton);
        skipButton = (LButton) rootView.findViewById(ViewIds.skipButton);
        titleText = (LTextView) rootView.findViewById(ViewIds.titleText);
        subtitleText = (LTextView) rootView.findViewById(ViewIds.subtitleText);
        dismissButton = (LButton) rootView.findViewById(ViewIds.dismissButton);
        footerText = (LTextView) rootView.findViewById(ViewIds.footerText);
        countdownText = (LTextView) rootView.findViewById(ViewIds.countdownText);
        inviteCard = (ConstraintLayout) rootView.findViewById(ViewIds.inviteCard);
        inviterNameText = (LTextView) rootView.findViewById(ViewIds.inviterNameText);
        inviteMessageText = (LTextView) rootView.findViewById(ViewIds.inviteMessageText);
        inviterAvatar = (LImageView) rootView.findViewById(ViewIds.inviterAvatar);
        friendsPanel = (ConstraintLayout) rootView.findViewById(ViewIds.friendsPanel);
        friendsHeaderText = (LTextView) rootView.findViewById(ViewIds.friendsHeaderText);
        friendsRecycler = (RecyclerView) rootView.findViewById(ViewIds.friendsRecycler);
        invitesButton = (LButton) rootView.findViewById(ViewIds.invitesButton);
        inviteLinkButton = (LButton) rootView.findViewById(ViewIds.inviteLinkButton);


        inviteCard.setVisibility(View.GONE);

        leftInAnimation = AnimationUtils.loadAnimation(getContext(), AnimRes.leftPanelIn);
        rightInAnimation = AnimationUtils.loadAnimation(getContext(), AnimRes.rightPanelIn);
        leftExitAnimation = AnimationUtils.loadAnimation(getContext(), AnimRes.leftPanelOut);
        rightExitAnimation = AnimationUtils.loadAnimation(getContext(), AnimRes.rightPanelOut);
        centerFadeAnimation = AnimationUtils.loadAnimation(getContext(), AnimRes.centerFadeOut);
        overlayAnimation = AnimationUtils.loadAnimation(getActivity(), AnimRes.overlayIn);

        screenWidth = AnimationHelper.getScreenWidth();
        screenHeight = AnimationHelper.getScreenHeight();

        // On a 1080 by 1920 screen, both lines start at the center (540, 960); the left one is
        // given the corner (1080, 0) and the right one the corner (0, 1920).
        leftDiagonal.setLine(screenWidth / 2, screenHeight / 2, screenWidth, 0);

        rightDiagonal.setLine(screenWidth / 2, screenHeight / 2, 0, screenHeight);

        int leftStart = ResourceHelper.getColorResource(ColorIds.gradientPrimary);
        int leftEnd = ResourceHelper.getColorResource(ColorIds.gradientSecondary);

        // Each gradient gets three corner points, and the right layer uses the opposite corners
        // with the colors swapped, so the two layers mirror each other.
        leftGradient.setGradientPoints(new Point(0, 0), new Point(screenWidth, 0), new Point(0, screenHeight),
                leftStart, leftEnd
        );

        int rightStart = ResourceHelper.getColorResource(ColorIds.gradientSecondary);
        int rightEnd = ResourceHelper.getColorResource(ColorIds.gradientPrimary);

        rightGradient.setGradientPoints(new Point(0, screenHeight), new Point(screenWidth, 0), new Point(screenWidth, screenHeight),
                rightStart, rightEnd
        );

        currentUser = User.getInstance();
        // The user is marked as in matchmaking while this screen is open; dismissAndReset sets it
        // back to IDLE.
        currentUser.setMpUserState(User.MPUserState.IN_MATCH_MAKING);

        final MatchType type = (MatchType) getArguments().getSerializable("match_type");
        this.matchType = type;

        if (matchType.equals(MatchType.FIND_RANDOM_MATCH)) {

            // A random search asks for a challenge when none is held, so an invite link can become
            // available for the share buttons.
            if (challengeObject == null) {
                requestInviteLink();
            }

            SocketEmitter.startMatchmaking();

            startSearch();
        } else if (matchType.equals(MatchType.CREATE_FRIEND_MATCH)) {
            friends = ((ArrayList<MPFriend>) getArguments().getSerializable("friends_list"));
            challengeObject = (ChallengeRequestObject) getArguments().getSerializable("challenge_request_object");
            matchSize = getArguments().getInt("match_size");

            // matchId is known at once from the challenge, so busy and status events for this
            // match are accepted from the start.
            this.matchId = challengeObject.getMatchId();

            ArrayList<MPPlayer>
                    players = new ArrayList<MPPlayer>();
            for (MPFriend friend : friends) {
                final MPPlayer
                        player = new MPPlayer(friend);
                player.setStatus("Waiting");
                players.add(player);
            }
            publishPlayerIds(players);
            // A match size above 2 is only logged, and no waiting view is shown for it.
            if (this.matchSize <= 2) {
                showInviteWaiting(players);
            } else {
                DebugLog.logError(TAG8, "Match size can not be greater than 2!");
            }

        } else if (matchType.equals(MatchType.JOIN_FRIEND_MATCH)) {
            inviteObject = (MatchInviteObject) getArguments().getSerializable("invite_object");

            ArrayList<MPPlayer>
                    players = new ArrayList<MPPlayer>();
            players.add(inviteObject.getCreator());
            showInviteWaiting(players);

            // The flag set by showInviteWaiting is cleared again and set by onOpponentMatchReady,
            // which runs through a zero-delay post after onCreateView returns.
            waitScreenShown = false;

            initHandler = ensureHandler(initHandler);

            initHandler.postDelayed(() -> onOpponentMatchReady(), 0);
        } else if (matchType.equals(MatchType.OPPONENT_REMATCH)) {
            final MPPlayer
                    opponent = (MPPlayer) getArguments().getSerializable("opponent_object");

            // A rematch is always one against one, and its single opponent becomes the opponents
            // list used by showPlayers and the status handlers.
            this.matchSize = 2;
            opponent.setStatus("Waiting");
            ArrayList<MPPlayer>
                    players = new ArrayList<MPPlayer>();
            players.add(opponent);
            this.opponents = players;
            publishPlayerIds(players);
            if (this.matchSize <= 2) {
                showInviteWaiting(players);
            } else {
                DebugLog.logError(TAG8, "Match size can not be greater than 2!");
            }

        }

        // The click listeners are attached only when the wait overlay view exists in the inflated
        // layout. skipped starts false for each new view.
        if (waitOverlay != null) {
            cancelButton.setOnClickListener(this::onCancelClick);
            whatsAppButton.setOnClickListener(this::onWhatsAppClick);
            messengerButton.setOnClickListener(this::onMessengerClick);
            defaultShareButton.setOnClickListener(this::onShareClick);

            skipped = false;
            skipButton.setOnClickListener(this::onSkipClick);
        }
        return rootView;
    }

    // Stop waiting for the friend and play alone
    private void onSkipClick(View v) {
        // Stops the clock and asks the server to start a solo game. The skipped flag is later
        // passed to the game fragment.
        stopElapsedTimer();
        SocketEmitter.playSolo();
        skipped = true;
    }

    @Override
    public void onDestroyView() {
        // Stops every timer, handler, listener and download before the references are dropped, so
        // no delayed callback touches the released views.
        super.onDestroyView();
        cancelCountdown();
        stopElapsedTimer();


        cancelAllHandlers();

        unregisterListeners();
        cancelPreload();

        activity = null;
        rootView = null;

        // With dialog cleared, showDialogIfReady does nothing if a late callback still reaches it.
        dialog = null;

        leftInAnimation = null;
        rightInAnimation = null;
        leftExitAnimation = null;
        rightExitAnimation = null;
        centerFadeAnimation = null;

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Recorded so that later onStart calls use the resume window animation instead of the
        // enter animation.
        resumed = true;

        if (pendingReady) {
            showDeferredDialog();
        }
    }

    // Once the players screen is done, report full progress if the logos are already loaded
    private void showDialogIfReady() {
        // Acts once per players screen, and only while the dialog is showing. If the logos already
        // reached 100 percent before this point, completion is reported here; otherwise
        // onProgressUpdate reports it when the download finishes.
        if (dialog != null && dialog.isShowing() && !dismissPending) {
            dismissPending = true;
            if (!progressDone && progressPercent == 100) {
                if (!cancelled) {
                    SocketEmitter.sendLoadingProgress(100);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The subscription lives from onStart to onStop, so network events are received only while
        // the fragment is started.
        RxBus.subscribe(this, AppEvent.class, new Consumer<AppEvent>() {
            @Override
            public void accept(AppEvent e) throws Exception {
                onEvent(e);
            }
        });

        // onStart runs before the first onResume, so the first start uses the enter animation and
        // later starts use the resume animation.
        int dialogAnim = !resumed ? StyleRes.dialogEnterAnimation : StyleRes.dialogResumeAnimation;
        if (getDialog() != null) {
            getDialog().getWindow().setWindowAnimations(dialogAnim);
        }
    }

    private void onEvent(AppEvent e) {
        // Only network changes with a Boolean payload are handled; every other event is ignored.
        switch (e) {
            case NETWORK_CONNECTION_CHANGED:
                Object payload = e.getPayload();
                if (payload instanceof Boolean) {
                    Boolean isConnected = (Boolean) payload;
                    onNetworkChanged(isConnected);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        RxBus.unsubscribe(this);
    }

    // Show whether the given player is busy, offline or online
    private void showPlayerStatus(String status, String name) {
        // Nothing is shown for a missing name. The status is matched ignoring case; any value
        // other than Busy, Offline or Online leaves the text empty but still makes the view
        // visible with its previous color.
        if (TextUtils.isEmpty(name)) {
            return;
        }

        String statusMessage = "";

        if (status.equalsIgnoreCase("Busy")) {
            statusMessage = String.format(ResourceHelper.getStringResource(ResourceIds2.playerBusyStatus), name);
            busyStatusText.setTextColor(ResourceHelper.getColorResource(ColorIds.statusBusy));
        } else if (status.equalsIgnoreCase("Offline")) {
            statusMessage = String.format(ResourceHelper.getStringResource(ResourceIds2.playerOfflineStatus), name);
            busyStatusText.setTextColor(ResourceHelper.getColorResource(ColorIds.statusOffline));
        } else if (status.equalsIgnoreCase("Online")) {
            statusMessage = String.format(ResourceHelper.getStringResource(ResourceIds2.playerOnlineStatus), name);
            busyStatusText.setTextColor(ResourceHelper.getColorResource(ColorIds.statusOnline));
        }
        busyStatusText.setText(statusMessage);
        busyStatusText.setVisibility(View.VISIBLE);
    }

    // Show the list of players in the joined match
    private void showFriendsList() {
        // Used when joining a match with more than two players. The list is bound to opponents,
        // and the link button here asks the server to start a solo game.
        friendsPanel.setVisibility(View.VISIBLE);

        friendsHeaderText.setText(ResourceHelper.getStringResource(ResourceIds2.friendsHeader));

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        friendsRecycler.setLayoutManager(layoutManager);

        PlayerListAdapter adapter = new PlayerListAdapter(opponents);
        friendsAdapter = adapter;
        friendsRecycler.setAdapter(adapter);
        friendsRecycler.setHasFixedSize(true);

        invitesButton.setVisibility(View.GONE);

        inviteLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocketEmitter.playSolo();
            }
        });
    }

    public void onNetworkChanged(Boolean isConnected) {
        // Only a loss is recorded; a reconnection leaves networkLost as it was.
        if (!isConnected) {
            networkLost = true;
        }
    }

    // Cancel the match and close the screen
    public void cancelWait() {

        // Public way to close the screen from outside, using the same cancel-then-reset steps as
        // the cancel button.
        cancelMatchIfPending();
        dismissAndReset();
    }

    public void onServerMessage(ServerMessage model) {
        // The result is kept so that onDisconnect does not stack the connection dialog on top of a
        // server message.
        serverMessageShown = Dialogs.showServerMessageDialog(getFragmentManager(), model);
    }

    // Remember the disconnect and show the connection dialog
    @Override
    public void onDisconnect(Object... args) {
        // pendingReady makes onResume show the connection dialog again if the fragment was paused
        // when the disconnect arrived.
        pendingReady = true;

        if (activity != null && !serverMessageShown) {
            activity.runOnUiThread(() -> refreshDialog());
        }
    }

    // Show the invite card when another match invite arrives
    public void showInviteCard(MatchInviteObject object) {
        // An invite for the match already being followed is only removed from EventCache and not
        // shown. Other invites show the creator's avatar and name, with a different message when
        // the opponent has joined.
        if (matchId != null && matchId.equals(object.getOpponentMatch().getId())) {
            EventCache.getInstance().removeMatchInvite(matchId);
            return;
        }
        String
                message = ResourceHelper.getStringResource(ResourceIds2.inviteReceivedMessage);
        MatchInviteObject.InvitationType
                type = object.getInvitationType();
        if (type.equals(MatchInviteObject.InvitationType.OPPONENT_JOINED)) {
            message = ResourceHelper.getStringResource(ResourceIds2.opponentJoinedMessage);
        }
        final MPPlayer
                player = object.getCreator();
        MPPlayer.setProfileRoundImageView(inviterAvatar, player.getPicture(), 50);

        inviterNameText.setText(player.getName());

        inviteMessageText.setText(message);

        inviteCard.setVisibility(View.VISIBLE);

        inviteCard.startAnimation(rightInAnimation);

        inviteHideHandler = ensureHandler(inviteHideHandler);

        // The card slides back out 4500 ms after it appears.
        inviteHideHandler.postDelayed(() -> hideInviteCard(), 4500L);
    }

    // Start the game when the first round arrives
    @Override
    public void onStartGame(RoundObject model) {
        // Socket callbacks move to the UI thread before touching views, and are dropped once the
        // activity reference is cleared.
        if (activity != null) {
            activity.runOnUiThread(() -> handleRoundReady(model));
        }
    }

    /**
     * Loading progress from the server is not used; this screen only reports its own progress.
     */
    @Override
    public void onLoadingProgress(Object... args) {
    }

    // Show the status message of a waited-for player
    @Override
    public void onOpponentStatusUpdated(StatusObject model) {
        if (activity != null) {
            activity.runOnUiThread(() -> handleStatusChange(model));
        }
    }

    @Override
    public void onOpponentBusy(OpponentBusyObject model) {
        if (activity != null) {
            activity.runOnUiThread(() -> handleOpponentBusy(model));
        }
    }

    private void scheduleInviteTimeout() {

        // After 8000 ms without loading starting, the wait overlay fades in over the search
        // screen.
        inviteTimeoutHandler = ensureHandler(inviteTimeoutHandler);
        inviteTimeoutHandler.postDelayed(() -> showWaitOverlay(), 8000L);
    }

    // When the challenge request object is received by the server listener
    @Override
    public void onChallengeRequestCreated(ChallengeRequestObject model) {
        // The challenge and matchId are stored on the calling thread before the link request moves
        // to the UI thread.
        this.challengeObject = model;

        this.matchId = challengeObject.getMatchId();
        if (activity != null) {
            activity.runOnUiThread(() -> fetchInviteLink());
        }
    }

    // Called when the match was joined and the players are known
    @Override
    public void onMatchJoined(MatchJoinedObject object) {
        // The match fields are set on the calling thread, and cancelled is cleared, since a
        // successful join overrides any earlier cancel. The UI then refreshes the friend list for
        // a created challenge, or builds it for a join with more than two players.
        DebugLog.debug(TAG8, "playerDataLoaded: " + playersShown + " waitScreenShown: " + waitScreenShown);

        cancelled = false;
        joinedObject = object;
        matchId = object.getMatch().getId();
        matchSize = joinedObject.getMatch().getSize();
        opponents = joinedObject.getOpponents(currentUser.getId());

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (matchType.equals(MatchType.CREATE_FRIEND_MATCH)) {
                        updateFriendsAdapter(opponents);
                    } else if (matchType.equals(MatchType.JOIN_FRIEND_MATCH) && matchSize > 2) {
                        showFriendsList();
                    }
                }
            });
        }
    }

    private void fetchInviteLink() {
        // The link arrives through a callback and is stored for getInviteText. A rematch also
        // sends its player ids again for the new challenge.
        challengeObject.getInviteLink(inviteLink -> setInviteLink(inviteLink));

        if (matchType.equals(MatchType.OPPONENT_REMATCH)) {
            publishPlayerIds(opponents);
        }
    }

    // Show the cancel state when another player cancelled this match
    public void onMatchCancelledEvent(MatchCancelObject object) {
        // Cancels for another match are ignored, and so are cancels made by the current user,
        // since those are handled where they were started.
        if (matchId == null || !matchId.equals(object.getMatch().getId())) {
            return;
        }

        if (object.getPlayer() != null && currentUser.getId().equals(object.getPlayer().getId())) {
            return;
        }

        if (activity != null) {
            activity.runOnUiThread(() -> onMatchCancelled(object));
        }
    }

    // Close the screen when this match has finished
    public void onMatchFinishedEvent(MatchFinishedObject object) {
        // Only a finish for the followed match closes the screen.
        if (matchId == null || !matchId.equals(object.getOpponentMatch().getId())) {
            return;
        }

        if (activity != null) {
            activity.runOnUiThread(() -> onMatchFinished(object));
        }
    }

    @Override
    public void onMatchNotJoined(MatchNotJoinedObject object) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Set before the view update, so a later cancel or back press does not emit a
                    // leave for a match that was never joined.
                    notJoined = true;
                    showNotJoinedState(object);
                }
            });
        }
    }

    @Override
    public void onStartLoading(LoadingObject object) {
        // matchStarted and loadingObject are set before the UI hop, so onWaitScreenShown can
        // already see that loading has begun.
        matchStarted = true;
        cancelled = false;
        this.loadingObject = object;
        if (activity != null) {
            activity.runOnUiThread(() -> onLoadingComplete());
        }
    }

    @Override
    public void onConnect(Object... args) {
    }

    // Show why the invited match could not be joined
    private void showNotJoinedState(MatchNotJoinedObject object) {
        // Only a joined friend match fills these texts. For other match types the titles are made
        // visible with whatever text they held before.
        hideAllViews();
        showTitleTexts();

        String title = "";
        String subtitle = "";

        switch (matchType) {
            case JOIN_FRIEND_MATCH:
                String reason = object.getReason();

                // An explicit reason decides the texts first. An unknown reason leaves the title
                // empty and falls back to the match status below.
                switch (reason) {
                    case "alreadyPlayed":
                        title = ResourceHelper.getStringResource(ResourceIds2.alreadyPlayedTitle);
                        subtitle = ResourceHelper.getStringResource(ResourceIds2.alreadyPlayedMessage);
                        break;
                    case "full":
                        title = ResourceHelper.getStringResource(ResourceIds2.matchFullTitle);
                        subtitle = ResourceHelper.getStringResource(ResourceIds2.matchFullMessage);
                        break;
                    default:
                        break;
                }

                // With no reason text chosen, the match status picks rejected or expired texts,
                // and any other status shows the canceled texts.
                if (TextUtils.isEmpty(title)) {
                    String status = object.getMatch().getStatus();

                    switch (status) {
                        case "Rejected":
                            title = ResourceHelper.getStringResource(ResourceIds2.matchRejectedTitle);
                            subtitle = ResourceHelper.getStringResource(ResourceIds2.matchRejectedMessage);
                            break;
                        case "Expired":
                            title = ResourceHelper.getStringResource(ResourceIds2.matchExpiredTitle);
                            subtitle = ResourceHelper.getStringResource(ResourceIds2.matchExpiredMessage);
                            break;
                        default:
                            title = ResourceHelper.getStringResource(ResourceIds2.matchCanceledTitle);
                            subtitle = ResourceHelper.getStringResource(ResourceIds2.matchCanceledMessage);
                            break;
                    }
                }
                titleText.setText(title);
                subtitleText.setText(subtitle);

                showRetryButton();

                dismissButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAndReset();
                    }
                });

                break;
        }

        resetFlags();
    }

    private boolean isViewReady() {
        // True only while the fragment has a view and is both added and visible.
        return getView() != null && isAdded() && isVisible();
    }

    private GenericShare getShareBridge() {
        ShareManager host = getActivityHost();
        return host != null ? host.getGenericShare() : null;
    }

    private ExternalShare getChatBridge() {
        ShareManager host = getActivityHost();
        return host != null ? host.getExternalShare() : null;
    }

    private WhatsAppShare getSocialBridge() {
        ShareManager host = getActivityHost();
        return host != null ? host.getWhatsAppShare() : null;
    }

    private ShareManager getActivityHost() {
        // The host activity must implement ShareManager.Host, or this cast throws; once
        // onDestroyView clears activity, every share helper is null.
        return activity != null ? ((ShareManager.Host) activity).getShareManager() : null;
    }

    private void setInviteLink(String link) {
        inviteLink = link;

    }

    private String getInviteText() {
        // A missing link starts a new challenge request, so a later call can find the link set by
        // fetchInviteLink.
        if (TextUtils.isEmpty(inviteLink)) {
            requestInviteLink();
            return "";
        }
        return inviteLink;
    }

    // Request a challenge so an invite link can be created
    private void requestInviteLink() {

        // The reply arrives in onChallengeRequestCreated, which then fetches the invite link.
        SocketEmitter.createChallengeRequest();
    }


}
