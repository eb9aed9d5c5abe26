/*
 * Confirms revealing an answer hint. The subtitle states the configured reveal cost with a
 * singular or plural unit, and the primary action asks the logo holder to reveal it.
 */
package app.dialogs;

import adapters.LogoViewHolder;

import app.resources.ResourceIds2;
import app.util.ResourceHelper;

import com.telvevel.logocore.models.config.ConfigManager;

public class RevealHintDialog extends LogoHolderDialog
{
    public static final String TAG3 = RevealHintDialog.class.getSimpleName();

    @Override
    public String getTitle()
    {
        return ResourceHelper.getStringResource(ResourceIds2.revealHintTitle);
    }

    @Override
    public String getSubtitle()
    {
        // A cost of 1 picks the singular unit, so the placeholder becomes "1 " followed by it; a
        // cost of 3 becomes "3 " followed by the plural.
        int unitResId = (ConfigManager.getInstance().getRevealCost() == 1) ?
                ResourceIds2.hintUnitSingular : ResourceIds2.hintUnitPlural;

        String unit = ResourceHelper.getStringResource(unitResId);
        String message = ResourceHelper.getStringResource(ResourceIds2.revealHintMessage);
        message = message.replace("[hints_amount]", ConfigManager.getInstance().getRevealCost() + " " + unit);

        return message;
    }

    public static RevealHintDialog newInstance(LogoViewHolder logoHolder)
    {
        RevealHintDialog dialog = new RevealHintDialog();
        dialog.setLogoHolder(logoHolder);

        return dialog;
    }

    @Override
    public void onPrimaryAction()
    {
        if(logoHolder == null) return;
        logoHolder.revealAnswerHint();
    }
}
