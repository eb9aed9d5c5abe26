/*
 * Text dialog shown when hints are earned. It uses the same title logic and content layout as the
 * hints dialog but a different message, plus an icon that LayoutConfig can turn off.
 */
package app.dialogs;

import app.resources.DrawableIds;
import resources.LayoutIds;
import resources.StringIds;
import app.util.ResourceHelper;

import android.os.Bundle;

import com.telvevel.logocore.models.LayoutConfig;

public class HintsEarnedDialog extends TextDialogBase
{
    /**
     * The same key string that HintsDialog uses; each class reads it only from its own arguments.
     */
    public static String hintsAmountKey = "hintsAmount";
    
    public static HintsEarnedDialog newInstance(int hints)
    {
        HintsEarnedDialog dialog = new HintsEarnedDialog();

        Bundle bundle = new Bundle();
        bundle.putInt(hintsAmountKey, hints);

        dialog.setArguments(bundle);
        return dialog;
    }
    
    @Override
    public int getStubLayoutId() 
    {
        return LayoutIds.hintsContent;
    }

    @Override
    public int getIconResId() 
    {
        // The image is only shown when the layout config enables it.
        return LayoutConfig.isDialogHintsEarnedWithImage() ? DrawableIds.hintsEarned : 0;
    }
    
    @Override
    public String getDescription() 
    {
        return ResourceHelper.getStringResource(StringIds.hintsEarnedMessage);
    }

    @Override
    public String getTitle() 
    {
        // Missing arguments count as 0. Only exactly 1 uses the singular string, so 0 hints reads
        // as plural and "[amount]" becomes "0".
        int hintsAmount = getArguments() != null ? getArguments().getInt(hintsAmountKey) : 0;
        
        return ResourceHelper.getStringResource(
            hintsAmount == 1 ? StringIds.hintsAmountSingle : StringIds.hintsAmountPlural)
            .replace("[amount]", "" + hintsAmount);
    }
}
