/*
 * Dialog for an incoming match invite, or for a notice that the opponent joined, built from the
 * MatchInviteObject given to newInstance. Creating the view plays the invite sound, loads the
 * match sound, fills in the creator's profile and maps the match status to a status line.
 * Rejected, expired and finished matches replace the action buttons with a close button. Play now
 * connects the socket and then either shows the response dialog through the parent's manager or
 * schedules the invite through the activity's helper. Play later and reject emit socket events and
 * then process pending events.
 */
package app.game;

import app.resources.ResourceIds2;
import app.resources.StyleRes;

import app.multiplayer.MPFeaturesHelper;

import socket.SocketManager;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.socket.MatchInviteObject;
import com.telvevel.logocore.utils.views.AutoResizeTextView;
import com.telvevel.logocore.utils.views.LButton;
import com.telvevel.logocore.utils.views.LImageView;
import com.telvevel.logocore.utils.views.LTextView;

import app.fragments.MPPlayFragment;

import java.util.ArrayList;

import app.core.SoundManager;
import app.dialogs.Dialogs;
import app.resources.AdConstants;
import app.util.ResourceHelper;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.DebugLog;
import analytics.Analytics;
import socket.SocketEmitter;

public class MatchInviteDialogFragment extends EventDialogFragment {

    /**
     * Read from the arguments in onCreateView. It is then used by the click handlers and by the
     * socket callbacks.
     */
    private MatchInviteObject inviteObject;
    /**
     * Set on the first onResume and never cleared. Every onStart after a resume therefore uses the
     * resumed animation.
     */
    private boolean resumed;
    /**
     * Log tag for the accept callback; it holds MPPlayFragment's simple name.
     */
    private static final String TAG9 = MPPlayFragment.class.getSimpleName();

    private LTextView messageView, statusView, creatorNameView;
    private LTextView declineButton;
    private AutoResizeTextView levelView;
    private LImageView creatorImage, creatorStatusImage, closeImage;
    private LButton laterButton, acceptButton;

    /**
     * Stored in onCreateView so the socket callbacks have an activity even when getActivity()
     * returns null. dismissFromQueue sets it back to null.
     */
    private Activity activity;

    public MatchInviteDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set in onCreate so it applies when the dialog is created.
        setStyle(BaseDialogFragment.STYLE_NORMAL, StyleRes.dialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The dialog can be closed only by its own buttons, not by back press or an outside touch.
        setCancelableOnTouchOutside(false);

        // The invite sound plays once it is ready. The match sound is only loaded into
        // SoundManager here, not played.
        SoundManager.getInstance().playSoundWhenReady(AdConstants.inviteSound);


        ArrayList<Integer> sounds = new ArrayList<>();

        sounds.add(AdConstants.matchSound);

        SoundManager.getInstance().loadSounds(getContext(), sounds);

        activity = getActivity();

        final View rootView = inflater.inflate(ResourceIds.dialogMatchInvite, container, false);

        creatorImage = (LImageView) rootView.findViewById(ViewIds.playerImage);
        creatorNameView = (LTextView) rootView.findViewById(ViewIds.playerName);
        creatorStatusImage = (LImageView) rootView.findViewById(ViewIds.playerStatus);
        levelView = (AutoResizeTextView) rootView.findViewById(ViewIds.playerLevel);
        messageView = (LTextView) rootView.findViewById(ViewIds.inviteMessage);
        statusView = (LTextView) rootView.findViewById(ViewIds.statusText);

        acceptButton = (LButton) rootView.findViewById(ViewIds.playNowButton);
        laterButton = (LButton) rootView.findViewById(ViewIds.playLaterButton);
        declineButton = (LTextView) rootView.findViewById(ViewIds.rejectButton);
        closeImage = (LImageView) rootView.findViewById(ViewIds.closeButton);
        // Hidden by default. Only showCloseButton makes it visible, and that is also the only
        // place its click handler is attached.
        closeImage.setVisibility(View.GONE);

        inviteObject =
                (MatchInviteObject) getArguments().getSerializable("invite_object");

        // The invite label is the default text. OPPONENT_JOINED swaps it for the accepted label
        // and hides the reject button; every other type keeps the default.
        String messageText = ResourceHelper.getStringResource(ResourceIds2.matchInviteLabel);
        switch (inviteObject.getInvitationType()) {
            case OPPONENT_JOINED:
                messageText = ResourceHelper.getStringResource(ResourceIds2.opponentAcceptedLabel);
                declineButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        messageView.setText(messageText);

        MPPlayer creator = inviteObject.getCreator();

        creatorNameView.setText(creator.getName());
        MPPlayer.setProfileRoundImageView(creatorImage, creator.getPicture(), 350);
        MPPlayer.setPlayerLevel(levelView, creator.getLevel());
        MPPlayer.setPlayerStatus(creatorStatusImage, creator.getStatus());

        // The comparison ignores case, so "waiting" and "WAITING" both show the waiting label. Any
        // unmatched value hides the status line and leaves the action buttons in place.
        String status = inviteObject.getOpponentMatch().getStatus();
        // For rejected, expired and finished matches the dialog offers only close: the action
        // buttons are hidden and the close button is shown.
        if (status.equalsIgnoreCase("Rejected")) {
            showStatus(ResourceHelper.getStringResource(ResourceIds2.matchRejectedLabel));
            hideActionButtons();
            showCloseButton();
        } else if (status.equalsIgnoreCase("Expired")) {
            showStatus(ResourceHelper.getStringResource(ResourceIds2.matchExpiredLabel));
            hideActionButtons();
            showCloseButton();
        } else if (status.equalsIgnoreCase("Finished")) {
            showStatus(ResourceHelper.getStringResource(ResourceIds2.matchFinishedLabel));
            hideActionButtons();
            showCloseButton();
        } else if (status.equalsIgnoreCase("Progress")) {
            // Progress and Waiting only add a status line; the accept, later and reject buttons
            // stay visible.
            showStatus(ResourceHelper.getStringResource(ResourceIds2.matchInProgressLabel));
        } else if (status.equalsIgnoreCase("Waiting")) {
            showStatus(ResourceHelper.getStringResource(ResourceIds2.matchWaitingLabel));
        } else {
            statusView.setVisibility(View.GONE);
        }

        acceptButton.setOnClickListener(this::onAcceptClicked);

        laterButton.setOnClickListener(this::onPlayLaterClicked);
        declineButton.setOnClickListener(this::onRejectClicked);

        return rootView;
    }

    private void hideActionButtons() {
        acceptButton.setVisibility(View.GONE);
        laterButton.setVisibility(View.GONE);
        declineButton.setVisibility(View.GONE);
    }

    /**
     * Connects the socket, and inside that callback connects once more before showing the response
     * dialog. On the parent path, the dialog leaves the queue only after the inner onConnected
     * runs. On the no-parent path it leaves right away.
     */
    private void onAcceptClicked(View v) {
        SocketManager.getInstance().connectWithOptions(activity, true, new SocketManager.ConnectListener() {
            @Override
            public void onConnected() {

                DebugLog.debug(TAG9, "Invite object: " + inviteObject.toString());

                // getActivity() can return null when the callback runs. Analytics is skipped then,
                // while the stored activity field is still used below.
                if (getActivity() != null) {
                    Analytics.trackEventWithParam(getActivity(), "mp_challenge_request", "response", "play_now");
                }

                Fragment parentFragment = getParentFragment();
                // With a parent that is missing or not added, the invite is scheduled through the
                // activity's helper instead of being shown as a response dialog.
                if (parentFragment != null && parentFragment.isAdded()) {

                    // The parent is notified before the response dialog's manager is chosen and
                    // before the second connection.
                    if (parentFragment instanceof InviteListener) {
                        ((InviteListener) parentFragment).onInviteHandled();
                    }

                    FragmentManager manager = parentFragment.getFragmentManager();
                    // For a MatchResultDialog parent that has its own parent, the response uses
                    // the manager one level higher.
                    if (parentFragment instanceof MatchResultDialog
                            && parentFragment.getParentFragment() != null) {
                        manager = parentFragment.getParentFragment().getFragmentManager();
                    }

                    // An MPPlayFragment parent hosts the response in its child manager. Any other
                    // parent uses the manager chosen above.
                    FragmentManager dialogManager = parentFragment instanceof MPPlayFragment ?
                            parentFragment.getChildFragmentManager() : manager;

                    SocketManager.getInstance().connectWithOptions(activity, true, new SocketManager.ConnectListener() {
                        @Override
                        public void onConnected() {
                            Dialogs.showMatchInviteResponseDialog(dialogManager, inviteObject);
                            dismissFromQueue();
                        }
                    });
                } else {

                    // Without a helper provider or with a null helper, nothing is scheduled and
                    // the dialog simply closes.
                    if (activity instanceof MPFeaturesHelper.HelperProvider) {

                        MPFeaturesHelper helper = ((MPFeaturesHelper.HelperProvider) activity).getHelper();
                        if (helper != null) {
                            helper.scheduleInvite(inviteObject);
                        }
                    }

                    dismissFromQueue();
                }
            }
        });
    }

    private void onPlayLaterClicked(View v) {
        if (getActivity() != null) {
            Analytics.trackEventWithParam(getActivity(), "mp_challenge_request", "response", "play_later");
        }

        // Emits play-later for the opponent match id, then frees the queue slot so the next cached
        // event can be processed.
        SocketEmitter.playLater(inviteObject.getOpponentMatch().getId());
        dismissAndProcessEvents();
    }

    private void onRejectClicked(View v) {
        if (getActivity() != null) {
            Analytics.trackEventWithParam(getActivity(), "mp_challenge_request", "response", "reject");
        }


        // Emits the rejection for the opponent match id, then processes pending events the same
        // way as play later.
        SocketEmitter.rejectMatch(inviteObject.getOpponentMatch().getId());
        dismissAndProcessEvents();
    }

    private void onCloseClicked(View v) {
        // Reachable only after showCloseButton has attached this handler.
        dismissAndProcessEvents();
    }

    /**
     * The key must match the one that onCreateView and EventDialogFragment read, invite_object.
     */
    public static MatchInviteDialogFragment newInstance(MatchInviteObject object) {
        MatchInviteDialogFragment fragment = new MatchInviteDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("invite_object", object);
        fragment.setArguments(args);
        return fragment;
    }

    private void showStatus(String status) {
        statusView.setText(status);
        statusView.setVisibility(View.VISIBLE);
    }

    private void showCloseButton() {
        closeImage.setVisibility(View.VISIBLE);
        // Attaching the handler here means the close button never acts unless a closed status has
        // made it visible.
        closeImage.setOnClickListener(this::onCloseClicked);
    }

    @Override
    public void dismissFromQueue() {
        super.dismissFromQueue();
        activity = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Replaces the animation that BaseDialogFragment.onStart just set. The first start uses
        // dialogAnimation, and any start after a resume uses dialogAnimationResumed.
        int style = StyleRes.dialogAnimation;

        if (resumed) {
            style = StyleRes.dialogAnimationResumed;
        }

        // The window is changed only when a dialog exists.
        if (getDialog() != null)
            getDialog().getWindow().setWindowAnimations(style);
    }

    @Override
    public void onResume() {
        super.onResume();

        resumed = true;
    }

    /**
     * Implemented by a parent fragment that wants to be told when play now has connected, before
     * the response dialog is shown.
     */
    public interface InviteListener {
        void onInviteHandled();
    }

}
