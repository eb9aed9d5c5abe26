/*
 * Shows a cancelable yes/no confirmation and plays an opening sound once the view is built. "No"
 * only dismisses. "Yes" calls onSurrender on the parent fragment, but only when that parent is an
 * MPLogoFragment, and then dismisses.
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
import app.resources.AdConstants;

import app.core.SoundManager;

public class ConfirmDialog extends BasicDialog {

    private void onCancelClick(View view) {
        // dismissAllowingStateLoss still closes the dialog after the host has saved its state,
        // instead of throwing as dismiss would.
        dismissAllowingStateLoss();
    }

    private void onConfirmClick(View view) {
        Fragment parentFragment = getParentFragment();
        // Under any other parent, or with no parent, confirming only closes the dialog and
        // surrenders nothing.
        if (parentFragment instanceof MPLogoFragment) {
            ((MPLogoFragment) parentFragment).onSurrender();
        }
        dismissAllowingStateLoss();
    }

    // === Construction ===
    public static ConfirmDialog newInstance() {
        return new ConfirmDialog();
    }

    // === Lifecycle ===
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // --- Setup ---
        super.onCreateView(inflater, container, savedInstanceState);
        // Lets back press and outside taps dismiss the dialog as well, the same as the "No"
        // button.
        applyCancelable(true);
        View myView = inflater.inflate(ResourceIds.dialog_confirm, container, false);

        // --- Views ---
        TextView title = (myView.findViewById(ViewIds.title));
        TextView message = (myView.findViewById(ViewIds.message));

        // --- Buttons ---
        TextView btnNo = myView.findViewById(ViewIds.no_button);
        TextView btnYes = myView.findViewById(ViewIds.yes_button);
        btnNo.setOnClickListener(view -> onCancelClick(view));
        btnYes.setOnClickListener(view -> onConfirmClick(view));

        // --- Open sound ---
        SoundManager.getInstance().playSoundWhenReady(AdConstants.confirm_dialog_open);

        return myView;
    }

}
