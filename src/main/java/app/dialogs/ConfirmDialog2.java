/*
 * Confirm dialog built on ChoiceDialogBase. It supplies the title, subtitle and accept and deny
 * labels from string resources, and forwards the primary action to an optional listener.
 */
package app.dialogs;

import resources.StringIds;
import app.util.ResourceHelper;

/**
 * Generic confirm dialog with title, message, confirm text and deny text.
 *
 */
public class ConfirmDialog2 extends ChoiceDialogBase
{
    public static interface ConfirmListener
    {
        public abstract void onConfirm();
    };

    /**
     * Held only in this field, not in the arguments; when none is set, the primary action calls
     * nothing here.
     */
    private ConfirmListener listener;
    public void setListener(ConfirmListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onPrimaryAction()
    {
        if (listener!=null) listener.onConfirm();
    }

    @Override
    public String getSecondaryText() 
    {
        return ResourceHelper.getStringResource(StringIds.confirmDenyText);
    }
    
    @Override
    public String getPrimaryText() 
    {
        return ResourceHelper.getStringResource(StringIds.confirmAcceptText);
    }

    @Override
    public String getSubtitle() 
    {
        return ResourceHelper.getStringResource(StringIds.confirmSubtitle);
    }

    @Override
    public String getTitle()
    {
        return ResourceHelper.getStringResource(StringIds.confirmTitle);
    }
}
