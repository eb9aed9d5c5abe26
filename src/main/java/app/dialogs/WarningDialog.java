/*
 * Result dialog with a warning header, title and icon, no subtitle, and a continue button that
 * dismisses it. The views come from BaseResultDialog and are filled after its onCreateView.
 */
package app.dialogs;

import app.resources.DrawableIds;
import resources.StringIds;
import app.util.ResourceHelper;
import app.util.ViewUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class WarningDialog extends BaseResultDialog
{
    private void onContinueClick(View view)
    {
        dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // Read through the fragment's own resources, which need the fragment to be attached; the
        // title uses ResourceHelper instead.
        String header = getResources().getString(StringIds.warningHeader);
        String title = ResourceHelper.getStringResource(StringIds.warningTitle);

        headerText.setText(header);
        titleText.setText(title);

        subtitleText.setVisibility(View.GONE);
        iconView.setVisibility(View.VISIBLE);

        ViewUtils.loadResourceImage(DrawableIds.warningIcon, iconView);

        continueButton.setText(getResources().getString(StringIds.continueText));
        // Dismisses with state loss allowed, so tapping continue still closes the dialog after the
        // host's state is saved.
        continueButton.setOnClickListener(v -> onContinueClick(v));

        return rootView;
    }
}
