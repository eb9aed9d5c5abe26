/*
 * Template for single-panel info dialogs. Subclasses give a title, a content layout and whether
 * there is an action, and may also give a message, an icon and button text. onCreateView picks a
 * layout with or without an icon slot, inflates the subclass content into the stub, fills the
 * title, icon and message, and then shows or hides the action row. The view references it stores
 * stay set for later calls such as updateMessage.
 */
package app.dialogs;

import resources.LayoutIds;
import resources.StringIds;
import app.resources.ViewIds;
import app.util.ResourceHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.telvevel.logocore.utils.views.LButton;
import com.telvevel.logocore.utils.views.LTextView;

public abstract class InfoDialog extends BasicDialog
{
    protected LButton actionButton;

    protected LTextView messageView, titleView;
    protected View contentView;
    protected ImageView iconView;

    // These can be overridden by derived classes, but they don't have to be.
    public String getButtonText() 
    {
        return ResourceHelper.getStringResource(StringIds.actionButtonText);
    }

    public int getIconRes() 
    {
        return 0;
    }

    public String getMessage() 
    {
        return null;
    }
    
    public void onAction()
    {
        // Placeholder, may be overriden
    }

    // These must be overridden by derived classes.
    public abstract int getStubLayoutId();
    public abstract String getTitle();
    public abstract boolean hasAction();
    
    private void onActionClicked(View view)
    {
        onAction();
    }

    private void onCloseClicked(View view)
    {
        dismissAllowingStateLoss();
    }

    /**
     * A non-zero icon resource selects the layout that has an icon slot. getIconRes is read again
     * in onCreateView, so both calls should return the same value.
     */
    public int getLayoutId()
    {
        return getIconRes() != 0 ? 
            LayoutIds.infoDialogWithIcon : LayoutIds.infoDialog;
    }
    
    /**
     * Lets a subclass refresh the message once the view exists. Before onCreateView, or when
     * getMessage returns null, nothing changes.
     */
    public void updateMessage()
    {
        final String message = getMessage();
        if (messageView != null && message != null)
        {
            messageView.setText(message);
        }
    }
    
    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // Reverses the non-cancelable default set by BasicDialog, so info dialogs close on back or
        // on an outside touch.
        dialog.setCanceledOnTouchOutside(true);
        setCancelable(true);
        
        contentView = inflater.inflate(getLayoutId(), container, false);

        // Inflate the content of this dialog (extra content can be injected here
        // as needed by derived classes).
        ViewStub contentStub = (ViewStub) contentView.findViewById(ViewIds.contentStub);
        // The stub is inflated before the lookups below, so views inside the subclass content can
        // be found from contentView.
        if (contentStub != null)
        {
            contentStub.setLayoutResource(getStubLayoutId());
            contentStub.inflate();
        }

        // The title view must exist in both layouts; only the stub, icon, message and action views
        // are checked for null.
        titleView = (LTextView) contentView.findViewById(ViewIds.title);
        String title = getTitle();
        titleView.setText(title);

        iconView = (ImageView) contentView.findViewById(ViewIds.icon);
        final int iconResId = getIconRes();
        if (iconResId != 0 && iconView != null)
        {
            iconView.setImageResource(iconResId);
        }

        messageView = (LTextView)contentView.findViewById(ViewIds.message);
        final String message = getMessage();
        if (messageView != null && message != null)
        {
            messageView.setText(message);
        }
        
        contentView.findViewById(ViewIds.closeButton).setOnClickListener(
            v -> onCloseClicked(v));

        View actionContainer = contentView.findViewById(ViewIds.actionContainer);
        actionButton = (LButton) contentView.findViewById(ViewIds.actionButton); 

        // The action row is changed only when both views exist in the chosen layout; otherwise the
        // layout's default stays.
        if (actionContainer != null && actionButton != null)
        {
            if (hasAction())
            {
                actionContainer.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(
                    v -> onActionClicked(v));
                actionButton.setText(getButtonText());
            }
            else
            {
                actionContainer.setVisibility(View.GONE);
            }
        }

        return contentView;
    }
}
