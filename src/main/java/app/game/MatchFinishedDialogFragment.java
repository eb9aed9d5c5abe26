/*
 * Shows the result of a finished match against one opponent, built from the MatchFinishedObject
 * passed to newInstance. The header shows the opponent's name, picture, level and status, and the
 * user's result message is formatted into the result label. The action button opens the match
 * result dialog in the activity's FragmentManager and frees the queue slot. The close button also
 * processes pending cached events. As an EventDialogFragment, creating its view removes this match
 * from EventCache's finished matches.
 */
package app.game;

import app.resources.ResourceIds2;
import app.resources.StyleRes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.socket.MatchFinishedObject;
import com.telvevel.logocore.utils.views.AutoResizeTextView;
import com.telvevel.logocore.utils.views.LButton;
import com.telvevel.logocore.utils.views.LImageView;
import com.telvevel.logocore.utils.views.LTextView;

import app.dialogs.Dialogs;

import app.util.ResourceHelper;
import app.resources.ViewIds;
import app.resources.ResourceIds;

public class MatchFinishedDialogFragment extends EventDialogFragment {

    private LTextView opponentNameView, resultView;
    private AutoResizeTextView levelView;
    private LImageView profileImage, statusImage, dismissButton;
    private LButton actionButton;

    public MatchFinishedDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set in onCreate so it applies when the dialog is created.
        setStyle(BaseDialogFragment.STYLE_NORMAL, StyleRes.dialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs the dialog setup and, through EventDialogFragment, removes this match from the
        // cache. The null view it returns is discarded.
        super.onCreateView(inflater, container, savedInstanceState);
        // Turns off both back-press and outside-touch cancelling. It needs the dialog field that
        // the base call above assigns.
        setCancelableOnTouchOutside(false);
        // Read with the key that newInstance uses. The code below uses it without a null check, so
        // it must be non-null.
        final MatchFinishedObject object =
                (MatchFinishedObject) getArguments().getSerializable("match_finished_object");

        final View rootView = inflater.inflate(ResourceIds.dialogMatchFinished, container, false);

        profileImage = (LImageView) rootView.findViewById(ViewIds.playerImage);
        opponentNameView = (LTextView) rootView.findViewById(ViewIds.playerName);
        statusImage = (LImageView) rootView.findViewById(ViewIds.playerStatus);
        levelView = (AutoResizeTextView) rootView.findViewById(ViewIds.playerLevel);
        resultView = (LTextView) rootView.findViewById(ViewIds.messageText);
        actionButton = (LButton) rootView.findViewById(ViewIds.viewResultButton);
        // The lambda captures the object so the click can pass it on to the result dialog.
        actionButton.setOnClickListener(v -> onActionClicked(object, v));

        dismissButton = (LImageView) rootView.findViewById(ViewIds.closeButton);
        dismissButton.setOnClickListener(this::onDismissClicked);

        // The header shows the player that MPPlayer.getSingleOpponent returns for the match's
        // opponent list.
        MPPlayer profile = MPPlayer.getSingleOpponent(object.getOpponentMatch().getOpponents());

        opponentNameView.setText(profile.getName());
        MPPlayer.setProfileRoundImageView(profileImage, profile.getPicture(), 350);
        MPPlayer.setPlayerLevel(levelView, profile.getLevel());
        MPPlayer.setPlayerStatus(statusImage, profile.getStatus());

        String result = object.getUserGameResultMessage();

        // The result message fills the format specifier in the label's string, through
        // String.format.
        resultView.setText(String.format(ResourceHelper.getStringResource(ResourceIds2.matchResultLabel),
                result));

        return rootView;
    }

    private void onActionClicked(MatchFinishedObject object, View v) {
        // The result dialog goes to the activity's FragmentManager, not the parent's. This dialog
        // then only leaves the queue; unlike the close button, it does not process pending events.
        Dialogs.showMatchResultDialog(getActivity().getSupportFragmentManager(), object);
        dismissFromQueue();
    }

    private void onDismissClicked(View v) {
        // Closing frees the queue slot and then lets EventCache show the next pending event.
        dismissAndProcessEvents();
    }

    public static MatchFinishedDialogFragment newInstance(MatchFinishedObject object) {
        MatchFinishedDialogFragment fragment = new MatchFinishedDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("match_finished_object", object);
        fragment.setArguments(args);
        return fragment;
    }

}
