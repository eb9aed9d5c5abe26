/*
 * Gathers layout ids from R: the five our_apps layouts under upper-case role names, and the others
 * under their resource names.
 */
package resources;

import app.resources.R;

/** Resource ids that the code reads by name, set from R. */
public final class LayoutIds {
    /**
     * Field and resource names differ here: DIALOG is our_apps_dialog, ITEM is the grid item and
     * LIST_ITEM is the list item.
     */
    public static final int DIALOG = R.layout.our_apps_dialog;
    public static final int WIDGET_MAIN = R.layout.our_apps_widget;
    public static final int WIDGET_ITEM = R.layout.our_apps_widget_item;
    public static final int ITEM = R.layout.our_apps_grid_item;
    public static final int LIST_ITEM = R.layout.our_apps_list_item;
    public static final int clueContent = R.layout.clue_content;
    public static final int hintsContent = R.layout.hints_content;
    public static final int imageCreditsDialog = R.layout.image_credits_dialog;
    public static final int infoDialog = R.layout.info_dialog;
    public static final int infoDialogWithIcon = R.layout.info_dialog_with_icon;
    public static final int logoSolvedDialog = R.layout.logo_solved_dialog;
    public static final int rate_us_dialog = R.layout.rate_us_dialog;
    public static final int shareContent = R.layout.share_content;
}
