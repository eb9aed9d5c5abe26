/*
 * Shows one message string passed through newInstance, with an OK button. OK tells an
 * MPPlayFragment parent that the host closed and then dismisses the dialog. Cancelability is set
 * through applyCancelable(true) after the base view setup.
 */
package app.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dialogs.BasicDialog;

import app.fragments.MPPlayFragment;

import app.resources.ResourceIds;
import app.resources.ViewIds;

public class MessageDialogFragment extends BasicDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        applyCancelable(true);
        final View rootView = inflater.inflate(ResourceIds.dialogMessage, container, false);

        TextView textTitle = rootView.findViewById(ViewIds.titleText);
        TextView textMessage = rootView.findViewById(ViewIds.messageText);
        TextView btnOk = rootView.findViewById(ViewIds.okButton);

        // Bundle.getString returns null for a missing key, and a TextView shows null as empty
        // text.
        String message = getArguments().getString("message");

        textMessage.setText(message);
        btnOk.setOnClickListener(this::onOkClicked);

        return rootView;
    }

    private void onOkClicked(View v) {
        // Only an MPPlayFragment parent is notified; with any other parent, or none, OK just
        // closes the dialog.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof MPPlayFragment) {
            ((MPPlayFragment) parentFragment).notifyHostClosed();
        }

        dismissAllowingStateLoss();
    }

    /**
     * Stores the text under message, the key that onCreateView reads back.
     */
    public static MessageDialogFragment newInstance(String message) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }
}
