/*
 * A result dialog announcing an unlocked pack: it fills the header, title, icon and continue
 * button that BaseResultDialog created during the base onCreateView, and the continue button
 * simply dismisses it.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resources.R;

import app.util.ResourceHelper;
import app.util.ViewUtils;

public class PackDialog extends BaseResultDialog {
    private void onContinueClick(View view) {
        dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Both "[pack_name]" and "[pack_object]" placeholders are substituted from string
        // resources.
        String headerString = getResources().getString(R.string.unlocked_pack_header).replace("[pack_name]", getResources().getString(R.string.letters_pack)).replace("[pack_object]", getResources().getString(R.string.letter));
        String titleString = ResourceHelper.getStringResource(R.string.unlocked_pack_title).replace("[pack_name]", getResources().getString(R.string.letters_pack));
        headerText.setText(headerString);
        titleText.setText(titleString);
        // The subtitle is hidden and the icon shown with the pack image.
        subtitleText.setVisibility(View.GONE);
        iconView.setVisibility(View.VISIBLE);
        ViewUtils.loadResourceImage(R.drawable.pack_image, iconView);
        continueButton.setText(getResources().getString(R.string.button_continue));
        PackDialog dialog = this;
        continueButton.setOnClickListener(view1 -> dialog.onContinueClick(view1));
        // Returns the base class's rootView rather than the value from super.onCreateView.
        return rootView;
    }
}
