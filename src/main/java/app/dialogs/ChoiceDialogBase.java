/*
 * Builds a two-button confirmation dialog: subclasses supply the title and primary action, and may
 * override the texts, subtitle, icon, content layout and layout variant. onCreateView inflates the
 * chosen layout and fills its content stub. It then sets the title, the optional subtitle and
 * icon, and both buttons from these hooks. A primary tap runs onPrimaryAction and a secondary tap
 * runs onConfirmed; each then dismisses with state loss allowed.
 */
package app.dialogs;

import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ViewIds;
import app.util.ResourceHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

public abstract class ChoiceDialogBase extends BasicDialog
{
    public abstract String getTitle();

    public String getSecondaryText()
    {
        return ResourceHelper.getStringResource(ResourceIds2.choiceSecondaryButton);
    }

    public String getPrimaryText()
    {
        return ResourceHelper.getStringResource(ResourceIds2.choicePrimaryButton);
    }

    @Nullable
    public String getSubtitle()
    {
        return null;
    }

    public int getContentLayoutResId()
    {
        return ResourceIds.choiceDialogContent;
    }

    /**
     * An icon takes precedence over the alternate layout: a subclass returning a nonzero icon gets
     * the icon layout even when usesAltLayout returns true.
     */
    public int getLayoutResource()
    {
        if(getIconRes() != 0) return ResourceIds.choiceDialogWithIcon;
        return usesAltLayout() ? ResourceIds.choiceDialogAlt : ResourceIds.choiceDialog;
    }

    public boolean usesAltLayout()
    {
        return false;
    }

    public int getIconRes()
    {
        return 0;
    }

    /**
     * Hook for the secondary button; it is empty here, so by default that button only dismisses.
     */
    public void onConfirmed()
    {
    }

    public abstract void onPrimaryAction();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(getLayoutResource(), container, false);

        // The stub is inflated before the lookups below so views inside the content layout can be
        // found by id. Title and both buttons are used without null checks and must exist in every
        // chosen layout.
        ViewStub contentStub = (ViewStub) rootView.findViewById(ViewIds.contentStub);
        contentStub.setLayoutResource(getContentLayoutResId());
        contentStub.inflate();

        TextView titleText = (TextView) rootView.findViewById(ViewIds.dialogTitle);
        titleText.setText(getTitle());

        TextView subtitleText = (TextView) rootView.findViewById(ViewIds.dialogSubtitle);
        String subtitle = getSubtitle();
        // Subtitle and icon views may be absent from a layout, so both the view and the value are
        // checked.
        if(subtitleText != null && subtitle != null) subtitleText.setText(subtitle);

        ImageView iconView = (ImageView) rootView.findViewById(ViewIds.dialogIcon);
        int icon = getIconRes();
        if(icon != 0 && iconView != null) iconView.setImageResource(icon);

        final ChoiceDialogBase self = this;

        Button primaryButton = (Button) rootView.findViewById(ViewIds.primaryButton);
        primaryButton.setOnClickListener(view -> self.onPrimaryClicked(view));
        primaryButton.setText(getPrimaryText());

        Button secondaryButton = (Button) rootView.findViewById(ViewIds.secondaryButton);
        secondaryButton.setOnClickListener(view -> self.onSecondaryClicked(view));
        secondaryButton.setText(getSecondaryText());

        return rootView;
    }

    private void onPrimaryClicked(View view)
    {
        onPrimaryAction();
        dismissAllowingStateLoss();
    }

    private void onSecondaryClicked(View view)
    {
        onConfirmed();
        dismissAllowingStateLoss();
    }

}
