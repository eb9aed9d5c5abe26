/*
 * Supplies the about dialog's title and description from string resources. TextDialogBase builds
 * the layout, sets the button and handles dismissal.
 */
package app.dialogs;

import app.resources.ResourceIds2;

import app.util.ResourceHelper;

public class AboutDialog extends TextDialogBase {
    public static AboutDialog create() {
        return new AboutDialog();
    }

    @Override
    public String getTitle() {
        return ResourceHelper.getStringResource(ResourceIds2.aboutTitle);
    }
    @Override
    public String getDescription() {
        return ResourceHelper.getStringResource(ResourceIds2.aboutDescription);
    }
}
