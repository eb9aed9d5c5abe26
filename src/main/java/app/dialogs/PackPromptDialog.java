/*
 * Two-button prompt on the alternate layout whose primary label formats the plural pack word into
 * a resource pattern; a primary tap calls the listener if one was set.
 */
package app.dialogs;

import app.resources.ResourceIds2;
import app.util.ResourceHelper;

public class PackPromptDialog extends ChoiceDialogBase
{

    /**
     * Held only in this field and set through newInstance or setListener; when it is null, the
     * primary button just dismisses.
     */
    private OnPromptActionListener listener;

    @Override
    public String getTitle()
    {
        return ResourceHelper.getStringResource(ResourceIds2.packPromptTitle);
    }

    @Override
    public String getSecondaryText()
    {
        return ResourceHelper.getStringResource(ResourceIds2.packPromptSecondaryButton);
    }

    @Override
    public String getPrimaryText()
    {
        // String.format inserts the plural pack word into the pattern's format specifier.
        return String.format(ResourceHelper.getStringResource(ResourceIds2.packPromptPrimaryButtonFormat), ResourceHelper.getStringResource(ResourceIds2.packObjectPlural));
    }

    @Override
    public String getSubtitle()
    {
        return ResourceHelper.getStringResource(ResourceIds2.packPromptSubtitle);
    }

    @Override
    public void onPrimaryAction()
    {
        if(listener != null)
        {
            listener.onPromptAction();
        }
    }

    @Override
    public boolean usesAltLayout()
    {
        // Returning true selects the alternate layout, since this class keeps the default icon of
        // 0.
        return true;
    }

    public void setListener(OnPromptActionListener listener)
    {
        this.listener = listener;
    }

    public interface OnPromptActionListener
    {
        void onPromptAction();
    }

    public static PackPromptDialog newInstance(OnPromptActionListener listener)
    {
        PackPromptDialog dialog = new PackPromptDialog();
        dialog.setListener(listener);
        return dialog;
    }
}
