/*
 * Info dialog that shows one clue as its message under a numbered title, with no action button;
 * both values come from the arguments set by newInstance.
 */
package app.dialogs;

import resources.LayoutIds;
import resources.StringIds;
import app.util.ResourceHelper;

import android.os.Bundle;

public class ClueDialog extends InfoDialog
{
    @Override
    public int getStubLayoutId()
    {
        return LayoutIds.clueContent;
    }
    
    @Override
    public boolean hasAction()
    {
        return false;
    }

    @Override
    public String getMessage()
    {
        return getArguments().getString("clue");
    }

    @Override
    public String getTitle() 
    {
        // getArguments is non-null only when the dialog is built through newInstance. For example,
        // clueNum 3 replaces every "[num]" in the title string with "3".
        final int clueNum = getArguments().getInt("clueNum");
        return ResourceHelper.getStringResource(StringIds.clueTitle)
                .replace("[num]", "" + clueNum);
    }

    public static ClueDialog newInstance(int clueNum, String clue)
    {
        final ClueDialog dialog = new ClueDialog();

        final Bundle bundle = new Bundle();
        bundle.putInt("clueNum", clueNum);
        bundle.putString("clue", clue);

        dialog.setArguments(bundle);

        return dialog;
    }
}
