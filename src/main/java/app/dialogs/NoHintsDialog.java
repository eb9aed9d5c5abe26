/*
 * Supplies the out-of-hints texts to ChoiceDialogBase and opens the store dialog from the primary
 * button. TAG is the class's simple name and is re-exported as DialogTags.OUT_OF_HINTS_TAG.
 */
package app.dialogs;

import resources.StringIds;
import app.util.ResourceHelper;

/**
 * Tells the player that they have no hints left and offers the hints store.
 */
public class NoHintsDialog extends ChoiceDialogBase
{
    public static final String TAG = NoHintsDialog.class.getSimpleName();

    @Override
    public String getTitle()
    {
        return ResourceHelper.getStringResource(StringIds.noHintsTitle);
    }

    @Override
    public String getSubtitle()
    {
        return ResourceHelper.getStringResource(StringIds.noHintsMessage);
    }

    @Override
    public String getPrimaryText()
    {
        return ResourceHelper.getStringResource(StringIds.noHintsStoreButton);
    }

    /**
     * With no activity, or with a store dialog already shown under StoreDialog.TAG, the button
     * does nothing, so repeated taps open at most one store.
     */
    @Override
    public void onPrimaryAction()
    {
        // The store opens in the activity's manager, where this dialog is shown too.
        if (getActivity() != null && !Dialogs.hasFragment(StoreDialog.TAG, getActivity().getSupportFragmentManager()))
        {
            Dialogs.showStoreDialog(getActivity().getSupportFragmentManager());
        }
    }
}
