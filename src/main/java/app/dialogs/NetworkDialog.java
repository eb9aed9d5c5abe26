/*
 * Supplies only the title and description texts, from string resources, to TextDialogBase.
 */
package app.dialogs;

import resources.StringIds;
import app.util.ResourceHelper;

/**
 * Tells the player that the action needs an internet connection.
 */
public class NetworkDialog extends TextDialogBase
{
    @Override
    public String getTitle()
    {
        return ResourceHelper.getStringResource(StringIds.networkTitle);
    }

    @Override
    public String getDescription()
    {
        return ResourceHelper.getStringResource(StringIds.networkMessage);
    }
}
