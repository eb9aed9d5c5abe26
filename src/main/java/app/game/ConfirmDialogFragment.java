/*
 * Confirmation dialog with cancel and confirm buttons, and both buttons close it. Confirm first
 * calls onUserDisconnected when the parent fragment is an MPLogoFragment. Cancelability is set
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

import app.fragments.MPLogoFragment;

import app.resources.ResourceIds;
import app.resources.ViewIds;

public class ConfirmDialogFragment extends BasicDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The returned value is not used; this class returns its own inflated layout.
        super.onCreateView(inflater, container, savedInstanceState);
        applyCancelable(true);
        final View rootView = inflater.inflate(ResourceIds.dialogConfirm, container, false);

        TextView textTitle = rootView.findViewById(ViewIds.titleText);
        TextView textMessage = rootView.findViewById(ViewIds.messageText);
        TextView btnCancel = rootView.findViewById(ViewIds.cancelButton);
        TextView btnConfirm = rootView.findViewById(ViewIds.confirmButton);

        btnCancel.setOnClickListener(this::onCancelClicked);
        btnConfirm.setOnClickListener(this::onConfirmClicked);

        return rootView;
    }

    private void onCancelClicked(View v) {
        // Allowing state loss lets the click close the dialog even after the host's state has been
        // saved.
        dismissAllowingStateLoss();
    }

    private void onConfirmClicked(View v) {
        // Only an MPLogoFragment parent is notified; with any other parent, or none, confirm just
        // closes the dialog.
        Fragment parentFragment = getParentFragment();
        if(parentFragment instanceof MPLogoFragment){
            ((MPLogoFragment) parentFragment).onUserDisconnected();
        }

        dismissAllowingStateLoss();
    }

    /**
     * Takes no arguments, and nothing in the view is read from a Bundle.
     */
    public static ConfirmDialogFragment newInstance() {
        return new ConfirmDialogFragment();
    }

}
