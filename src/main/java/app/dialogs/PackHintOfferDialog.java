/*
 * Offers a pack hint as a two-choice dialog, and accepting asks the hosting PacksFragment to retry
 * the pack with the source "dialog".
 */
package app.dialogs;

import app.resources.ResourceIds2;
import app.ui.PacksFragment;
import app.util.ResourceHelper;

public class PackHintOfferDialog extends ChoiceDialogBase {
    public static final String TAG = PackHintOfferDialog.class.getSimpleName();

    @Override
    public String getSubtitle() {
        return ResourceHelper.getStringResource(ResourceIds2.hintOfferSubtitle).replace(
                "[pack_object]", ResourceHelper.getStringResource(ResourceIds2.packObject));
    }

    @Override
    public String getTitle() {
        return ResourceHelper.getStringResource(ResourceIds2.hintOfferTitle);
    }

    public static PackHintOfferDialog newInstance() {
        return new PackHintOfferDialog();
    }

    @Override
    public void onPrimaryAction() {
        // The cast assumes any parent is a PacksFragment; when there is no parent fragment, the
        // action is skipped.
        PacksFragment parentFragment = (PacksFragment)getParentFragment();
        if (parentFragment != null) {
            parentFragment.retryPack("dialog");
        }
    }
}
