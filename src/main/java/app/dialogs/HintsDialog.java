/*
 * Text dialog that tells the player how many hints they have, with the title worded for one hint
 * or for several.
 */
package app.dialogs;

import resources.LayoutIds;
import resources.StringIds;
import app.util.ResourceHelper;

import android.os.Bundle;

public class HintsDialog extends TextDialogBase
{
    public static String hintsAmountKey = "hintsAmount";
    
    public static HintsDialog newInstance(int hints)
    {
        HintsDialog dialog = new HintsDialog();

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
    public String getDescription() 
    {
        return ResourceHelper.getStringResource(StringIds.hintsMessage);
    }

    @Override
    public String getTitle() 
    {
        // Missing arguments count as 0. Exactly 1 picks the singular string, while 0, 2 or more
        // pick the plural; for example, 4 replaces "[amount]" with "4".
        int hintsAmount = getArguments() != null ? getArguments().getInt(hintsAmountKey) : 0;
        
        return ResourceHelper.getStringResource(
            hintsAmount == 1 ? StringIds.hintsAmountSingle : StringIds.hintsAmountPlural)
            .replace("[amount]", "" + hintsAmount);
    }



}
