/*
 * Builds a message dialog from overridable hooks: layout, body stub, title, description and button
 * text. The button dismisses the dialog and then calls onConfirm. Because it extends
 * BaseLogoDialog, showing it goes through the shared one-at-a-time queue. Its onCreate replaces
 * the base theme with the message theme.
 */
package app.dialogs;

import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.StyleRes;
import app.resources.ViewIds;

import app.util.ResourceHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telvevel.logocore.utils.views.LTextView;

public abstract class BaseMessageDialog extends BaseLogoDialog {

    private void onCloseClick(View view) {
        // Dismissing with state loss allowed keeps a click that lands after state is saved from
        // throwing. onConfirm runs after the dismissal is requested.
        dismissAllowingStateLoss();
        onConfirm();
    }

    public String getButtonText() {
        return ResourceHelper.getStringResource(ResourceIds2.dismissButtonText);
    }

    public int getStubLayoutId() {
        return ResourceIds.messageBody;
    }

    @Nullable
    public String getTitle() { return null; }

    public abstract String getDescription();

    public void onConfirm() { }

    public int getLayoutId() { return ResourceIds.messageDialog; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, StyleRes.messageDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's returned view is ignored; this method inflates its own root instead.
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(getLayoutId(), container, false);

        ViewStub viewStub = rootView.findViewById(ViewIds.contentStub);
        // The stub needs its layout before inflate; subclasses swap the body content through
        // getStubLayoutId.
        viewStub.setLayoutResource(getStubLayoutId());
        viewStub.inflate();

        TextView textView = rootView.findViewById(ViewIds.descriptionText);
        textView.setText(getDescription());

        TextView titleView = rootView.findViewById(ViewIds.titleText);
        String titleText = getTitle();
        // The title is optional: a null getTitle, or a layout without a title view, leaves the
        // title untouched.
        if (titleView != null && titleText != null) {
            titleView.setText(titleText);
        }

        LTextView actionButton = rootView.findViewById(ViewIds.actionButton);
        actionButton.setText(getButtonText());
        actionButton.setOnClickListener(this::onCloseClick);
        return rootView;
    }
}
