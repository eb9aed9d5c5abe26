/*
 * A confirmation dialog for buying a clue: the title and the cost subtitle come from string
 * resources, and the primary action passes the clue number stored in the arguments bundle to the
 * logo view holder. Use newInstance so that both the holder and the "clueNum" argument are set.
 */
package app.dialogs;

import app.resources.ResourceIds2;

import app.util.ResourceHelper;

import adapters.LogoViewHolder;

import android.os.Bundle;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class ClueDialog2 extends LogoHolderDialog {
    public static final String TAG = ClueDialog.class.getSimpleName();

    @Override
    public String getSubtitle() {
        // Only the literal "[object_lower]" token is replaced. If the cost string lacks it, the
        // text is shown unchanged.
        return ResourceHelper.getStringResource(ResourceIds2.cost_coins)
                .replace("[object_lower]",
                        ResourceHelper.getStringResource(ResourceIds2.clue_object_lower));
    }

    @Override
    public String getTitle() {
        return ResourceHelper.getStringResource(ResourceIds2.buy_clue_title);
    }

    @Override
    public void onPrimaryAction() {
        // The holder lives only in a field set by newInstance, not in the bundle, so an instance
        // without one ignores the click.
        if (logoHolder == null) {
            return;
        }

        // Bundle.getInt returns 0 when "clueNum" is absent.
        int clueNum = getArguments().getInt("clueNum");
        logoHolder.useClue(clueNum);
    }

    /**
     * Create dialog instance, set data
     * @param logoHolder - view holder
     * @param clueNum - clue number
     * @return instance
     */
    public static ClueDialog2 newInstance(final LogoViewHolder logoHolder, final int clueNum) {
        ClueDialog2 instance = new ClueDialog2();
        instance.setLogoHolder(logoHolder);
        Bundle bundle = new Bundle();
        bundle.putInt("clueNum", clueNum);
        instance.setArguments(bundle);
        return instance;
    }
}
