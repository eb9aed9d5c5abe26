/*
 * Builds the statistics text by replacing placeholders in one string resource with values from
 * User.getInstance and its single-player stats. The values are read fresh each time getDescription
 * runs.
 */
package app.dialogs;

import resources.StringIds;
import app.util.ResourceHelper;

import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.models.user.SPStats;

/**
 * Shows the player's single-player statistics.
 */
public class StatsDialog extends TextDialogBase
{
    @Override
    public String getTitle()
    {
        return ResourceHelper.getStringResource(StringIds.statsTitle);
    }

    @Override
    public String getDescription()
    {
        User user = User.getInstance();
        SPStats stats = user.getSpStats();
        // Each placeholder is replaced wherever it appears. A placeholder missing from the text
        // just drops that value; a text without "[level]" shows no level.
        return ResourceHelper.getStringResource(StringIds.statsMessage)
                .replace("[logos_solved]", "" + stats.getLogosSolved())
                .replace("[level]", "" + user.getLevel())
                .replace("[score]", "" + stats.getScore())
                .replace("[hints_earned]", "" + user.getHintsEarned())
                .replace("[hints_spent]", "" + user.getHintsSpent());
    }
}
