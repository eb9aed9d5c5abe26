/*
 * Shows one message with an icon and an OK button, then tells the parent fragment what happened.
 * newInstance puts the text into the "message" argument. Tapping OK dismisses the dialog and then,
 * depending on the parent's type, either reports a disconnect-while-paused to MPLogoFragment or
 * cancels the wait in MatchWaitFragment.
 */
package app.game;

import app.resources.DrawableIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;

import app.fragments.MPLogoFragment;

import app.dialogs.BasicDialog;

import app.util.ViewUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class MessageDialogFragment2 extends BasicDialog {
    private void dismissAndNotifyParent() {
        // The state-loss variant allows the dismissal even after the host has saved its state.
        dismissAllowingStateLoss();

        Fragment targetFragment = getParentFragment();
        // Any other parent only gets the dismissal, and so does a missing parent, because
        // instanceof is false for null.
        if (targetFragment instanceof MPLogoFragment) {
            ((MPLogoFragment) targetFragment).onUserDisconnectedWhilePaused();
        } else if (targetFragment instanceof MatchWaitFragment) {
            ((MatchWaitFragment) targetFragment).cancelWait();
        }
    }

    public static MessageDialogFragment2 newInstance(String message) {
        MessageDialogFragment2 messageDialogFragment = new MessageDialogFragment2();
        Bundle args = new Bundle();

        args.putString("message", message);
        messageDialogFragment.setArguments(args);

        return messageDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // getArguments() is non-null only when the fragment was built through newInstance.
        String message = getArguments().getString("message");
        View root = inflater.inflate(ResourceIds.resourceIdLowerNAlt, container, false);
        ImageView icon = (ImageView) root.findViewById(ViewIds.messageIcon);
        TextView messageText = (TextView) root.findViewById(ViewIds.messageText);
        TextView okButton = (TextView) root.findViewById(ViewIds.okButton);

        ViewUtils.loadResourceImage(DrawableIds.drawableIdMessageIcon, icon);

        // A null message leaves whatever text the layout defines.
        if (message != null) {
            messageText.setText(message);
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAndNotifyParent();
            }
        });

        return root;
    }
}
