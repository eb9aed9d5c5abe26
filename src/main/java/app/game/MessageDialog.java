/*
 * Shows a fixed server-connection message in a dialog that cannot be dismissed by touching outside
 * it, and plays the button sound as its view is created. The close icon and the confirm button
 * both dismiss it with dismissAllowingStateLoss, so neither one reports a choice back to the
 * caller.
 */
package app.game;

import app.core.SoundManager;
import app.resources.AdConstants;
import app.resources.R;
import app.util.ResourceHelper;

import socket.SocketManager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.telvevel.logocore.utils.views.LButton;
import com.telvevel.logocore.utils.views.LImageView;

public class MessageDialog extends BaseDialogFragment {
    private static final String TAG = SocketManager.TAG;

    private void dismissDialog() {
        // dismissAllowingStateLoss lets a tap close the dialog even after the host's state has
        // been saved, without throwing.
        dismissAllowingStateLoss();
    }

    private void onCloseIconClicked(View v) {
        dismissDialog();
    }

    private void onConfirmClicked(View v) {
        dismissDialog();
    }

    /**
     * Takes no arguments, since the message text comes from a fixed string resource.
     */
    public static MessageDialog createInstance() {
        MessageDialog dialog = new MessageDialog();
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTheme);
        setWindowAnimations3(R.style.MessageDialogAnimation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setCancelableOnTouchOutside(false);

        SoundManager.getInstance().playSoundWhenReady(AdConstants.soundButton);

        View view = inflater.inflate(R.layout.dialog_message, container, false);
        TextView message = view.findViewById(R.id.dialog_message);
        message.setText(ResourceHelper.getStringResource(R.string.conn_server_message));

        LImageView closeIcon = view.findViewById(R.id.close_icon);
        closeIcon.setOnClickListener(this::onCloseIconClicked);

        LButton confirmButton = view.findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(this::onConfirmClicked);

        return view;
    }
}
