/*
 * Builds a text dialog whose layout, body stub, icon, title, description and button label all come
 * from overridable methods. The button dismisses the dialog and then calls onContinue. A non-zero
 * icon resource switches to the layout variant that has an icon view. It extends BasicDialog
 * directly, so it does not go through BaseLogoDialog's shared display queue.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telvevel.logocore.utils.views.LTextView;

public abstract class TextDialogBase extends BasicDialog {

    private void onDismissClick(View unused) {
        // Dismissing with state loss allowed keeps a late click from throwing. onContinue runs
        // after the dismissal is requested.
        dismissAllowingStateLoss();
        onContinue();
    }

    public String getButtonText() {
        return ResourceHelper.getStringResource(ResourceIds2.dismissButtonText);
    }

    public int getStubLayoutId() {
        return ResourceIds.messageBody;
    }

    /**
     * Zero means no icon, and it also picks the layout without an icon in getLayoutId.
     */
    public int getIconResId() { return 0; }

    @Nullable
    public String getTitle() { return null; }

    public abstract String getDescription();

    public void onContinue() { }

    /**
     * An override returning a drawable id picks messageDialogWithIcon; the default 0 picks
     * messageDialog.
     */
    public int getLayoutId() { return getIconResId() != 0 ? ResourceIds.messageDialogWithIcon : ResourceIds.messageDialog; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(getLayoutId(), container, false);

        ViewStub viewStub = rootView.findViewById(ViewIds.contentStub);
        viewStub.setLayoutResource(getStubLayoutId());
        viewStub.inflate();

        TextView textView = rootView.findViewById(ViewIds.descriptionText);
        textView.setText(getDescription());

        ImageView iconView = rootView.findViewById(ViewIds.dialogIcon);
        int iconId = getIconResId();
        // Both checks matter: an icon id is skipped when the chosen layout has no icon view.
        if (iconId != 0 && iconView != null) {
            iconView.setImageResource(iconId);
        }

        TextView titleView = rootView.findViewById(ViewIds.titleText);
        String titleText = getTitle();
        if (titleView != null && titleText != null) {
            titleView.setText(titleText);
        }

        LTextView actionButton = rootView.findViewById(ViewIds.actionButton);
        actionButton.setText(getButtonText());
        actionButton.setOnClickListener(this::onDismissClick);
        return rootView;
    }
}
