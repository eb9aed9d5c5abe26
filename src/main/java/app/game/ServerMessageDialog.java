/*
 * Shows a server-sent ServerMessage as a full-screen dialog that cannot be cancelled. The message
 * travels in the arguments bundle under "message", so instances must come from newInstance. The
 * positive button and the close image are the only ways out. When the message's action is
 * "exitMp", either one calls notifyHostClosed on an MPPlayFragment parent before dismissing. Code
 * 1011 turns the positive button into a rate-now button that opens the app rating.
 */
package app.game;

import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.resources.ResourceIds2;
import app.resources.StyleRes;

import app.util.ViewUtils;
import app.util.ResourceHelper;

import app.fragments.MPPlayFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telvevel.logocore.models.ServerMessage;
import com.telvevel.logocore.utils.views.LImageView;

import java.io.Serializable;

public class ServerMessageDialog extends EventDialogFragment {
    private void closeDialog() {
        dismissAllowingStateLoss();
    }

    private void notifyParent() {
        Fragment parentFragment = getParentFragment();
        // Any other parent type gets no notification, and the dialog still closes.
        if (parentFragment instanceof MPPlayFragment)
            ((MPPlayFragment)parentFragment).notifyHostClosed();

    }

    private void onPositiveClick(ServerMessage message, boolean exitMp, View view) {
        // For code 1011 the positive button opens the app rating before any exit notification and
        // the dismissal.
        if (message.getCode() == 1011)
            ViewUtils.rateApp(this.getContext());

        if (exitMp)
            notifyParent();

        closeDialog();
    }

    private void onNegativeClick(boolean exitMp, View view) {
        if (exitMp)
            notifyParent();

        closeDialog();
    }

    /**
     * Puts the message into the arguments so it survives recreation; onCreateView reads it back
     * under the same "message" key.
     */
    public static ServerMessageDialog newInstance(ServerMessage message) {
        ServerMessageDialog dialog = new ServerMessageDialog();
        Bundle arguments = new Bundle();
        arguments.putSerializable("message", message);
        dialog.setArguments(arguments);
        return dialog;
    }

    // === Lifecycle ===
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, StyleRes.FullScreenDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // --- Setup ---
        super.onCreateView(inflater, container, savedInstanceState);
        // The dialog from getDialog is stored in the inherited dialog field before its
        // outside-touch cancel is turned off.
        dialog = this.getDialog();
        dialog.setCanceledOnTouchOutside(false);
        // Together with the line above, this means back press and outside taps cannot close the
        // dialog, so the exit notification is never skipped.
        this.setCancelable(false);
        View myView = inflater.inflate
                (ResourceIds.dialog_server_message, container, false);
        View titleView = myView.findViewById(ViewIds.title);
        TextView titleText = (TextView)titleView;
        View messageView = myView.findViewById(ViewIds.message);
        TextView messageText = (TextView)messageView;
        View positiveView = myView.findViewById(ViewIds.positive_button);
        TextView positiveButton = (TextView)positiveView;
        View closeView = myView.findViewById(ViewIds.close);
        LImageView closeImage = (LImageView)closeView;
        Bundle arguments = this.getArguments();
        Serializable serializable = arguments.getSerializable("message");
        ServerMessage message = (ServerMessage)serializable;

        // --- Fields ---
        titleText.setText(message.getTitle());
        messageText.setText(message.getMessage());

        // --- Rate now button ---
        if (message.getCode() == 1011)
            positiveButton.setText(ResourceHelper.getStringResource(ResourceIds2.rate_now));

        // getAction may be null here; a null action does not exit multiplayer.
        var exitMp = "exitMp".equals(message.getAction());

        // --- Buttons ---
        final boolean finalExitMp = exitMp;
        final ServerMessage finalMessage = message;
        positiveButton.setOnClickListener(view -> ServerMessageDialog.this
                .onPositiveClick(finalMessage, finalExitMp, view));
        closeImage.setOnClickListener(view -> onNegativeClick(finalExitMp, view));

        return myView;
    }
}
