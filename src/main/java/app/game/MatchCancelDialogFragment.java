/*
 * Shows which player cancelled a multiplayer match, together with a fixed cancellation message,
 * built from a MatchCancelObject passed in the fragment arguments. newInstance serializes the
 * object into the bundle under "match_cancel_object", and onCreateView reads it back. onCreateView
 * then fills the avatar, name, level and status views from the player. The OK button and the close
 * icon both call dismissAndProcessEvents from EventDialogFragment.
 */
package app.game;

import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.StyleRes;
import app.resources.ViewIds;

import app.util.ResourceHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.socket.MatchCancelObject;
import com.telvevel.logocore.utils.views.AutoResizeTextView;
import com.telvevel.logocore.utils.views.LButton;
import com.telvevel.logocore.utils.views.LImageView;
import com.telvevel.logocore.utils.views.LTextView;

public class MatchCancelDialogFragment extends EventDialogFragment {
    /**
     * These view references are assigned in onCreateView from the inflated layout.
     */
    private LImageView playerAvatarView;
    private LTextView playerNameText;
    private LImageView playerStatusView;
    private AutoResizeTextView playerLevelView;
    private LTextView messageText;
    private LButton okButton;
    private LImageView closeButton;

    /**
     * Passing the object through arguments, rather than a field, lets it come back when the
     * fragment is recreated. The object has to be Serializable for putSerializable.
     */
    public static MatchCancelDialogFragment newInstance(MatchCancelObject matchCancelObject) {
        MatchCancelDialogFragment dialog = new MatchCancelDialogFragment();
        Bundle bundle = new Bundle();

        bundle.putSerializable("match_cancel_object", matchCancelObject);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, StyleRes.dialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Taps outside the dialog do not close it.
        setCancelableOnTouchOutside(false);

        MatchCancelObject matchCancelObject = (MatchCancelObject) getArguments().getSerializable("match_cancel_object");
        View root = inflater.inflate(ResourceIds.resourceIdLowerFAlt, container, false);

        playerAvatarView = root.findViewById(ViewIds.playerImage);
        playerNameText = root.findViewById(ViewIds.playerName);
        playerStatusView = root.findViewById(ViewIds.playerStatus);
        playerLevelView = root.findViewById(ViewIds.playerLevel);
        messageText = root.findViewById(ViewIds.messageText);
        okButton = root.findViewById(ViewIds.okButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The OK and close handlers run the same call, so both buttons lead to the same
                // outcome.
                dismissAndProcessEvents();
            }
        });
        closeButton = root.findViewById(ViewIds.closeIcon);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAndProcessEvents();
            }
        });

        // The arguments must hold an object; a cancel without a player shows no player.
        MPPlayer player = matchCancelObject.getPlayer();

        if (player != null) {
            // Name, picture, level and status all come from the same player object, each passed to
            // a static MPPlayer helper together with its target view.
            playerNameText.setText(player.getName());

            MPPlayer.setProfileRoundImageView(playerAvatarView, player.getPicture(), 350);
            MPPlayer.setPlayerLevel(playerLevelView, player.getLevel());
            MPPlayer.setPlayerStatus(playerStatusView, player.getStatus());
        }

        // The cancellation message is set whether or not a player was present.
        messageText.setText(ResourceHelper.getStringResource(ResourceIds2.match_cancel_message));
        return root;
    }
}
