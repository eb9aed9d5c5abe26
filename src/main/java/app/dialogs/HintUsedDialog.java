/*
 * Confirms spending a hint on a logo. The subtitle states the cost, which depends on how many
 * hints were already used and on whether multiple-choice mode is on. The primary action asks the
 * logo holder to use the next hint.
 */
package app.dialogs;

import adapters.LogoViewHolder;

import app.resources.ResourceIds2;
import app.util.AppPrefs;
import app.util.ResourceHelper;

import android.os.Bundle;

import com.telvevel.logocore.models.config.ConfigManager;

public class HintUsedDialog extends LogoHolderDialog
{
    public static final String TAG2 = RevealHintDialog.class.getSimpleName();
    private int usedCount;

    @Override
    public String getTitle()
    {
        return ResourceHelper.getStringResource(ResourceIds2.hintUsedTitle);
    }

    @Override
    public String getSubtitle()
    {
        // Cached in a field because onPrimaryAction reads it; it is only set once the subtitle has
        // been built during view creation.
        usedCount = getArguments().getInt("usedCount");

        // Zero means the first hint; any other count shows the second-hint cost in multiple choice,
        // and the first-hint cost that every letter costs on the keyboard.
        if(usedCount == 0)
        {
            String message = ConfigManager.getInstance().isMultipleChoiceMode() ?
                    ResourceHelper.getStringResource(ResourceIds2.firstHintMessageMultipleChoice) :
                    ResourceHelper.getStringResource(ResourceIds2.firstHintMessage);
            return message.replace("[hints_amount]", ConfigManager.getInstance().getFirstHintCost() + "");
        }
        else
        {
            String message = ConfigManager.getInstance().isMultipleChoiceMode() ?
                    ResourceHelper.getStringResource(ResourceIds2.secondHintMessageMultipleChoice) :
                    ResourceHelper.getStringResource(ResourceIds2.secondHintMessage);
            // For example, on the keyboard with usedCount 2 the placeholder gets the first-hint
            // cost, while in multiple choice it gets the second-hint cost.
            return message.replace("[hints_amount]", (ConfigManager.getInstance().isMultipleChoiceMode() ?
                    ConfigManager.getInstance().getSecondHintCost() : ConfigManager.getInstance().getFirstHintCost()) + "");
        }
    }

    public static HintUsedDialog newInstance(LogoViewHolder logoHolder, int usedCount)
    {
        HintUsedDialog dialog = new HintUsedDialog();
        dialog.setLogoHolder(logoHolder);

        Bundle args = new Bundle();
        args.putInt("usedCount", usedCount);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onPrimaryAction()
    {
        if(logoHolder == null) return;
        // Only multiple-choice mode records that the first or second hint dialog was shown, and
        // counts above 1 record nothing. The hint itself is used in every mode once a holder is
        // present.
        if(ConfigManager.getInstance().isMultipleChoiceMode())
        {
            if(usedCount == 0)
            {
                AppPrefs.setFirstHintDialogShown();
            }
            else if(usedCount == 1)
            {
                AppPrefs.setSecondHintDialogShown();
            }
        }

        logoHolder.useNextHint();
    }
}
