/*
 * Holds layout and feature switches for the app's screens, read from Android resources through
 * ResourceHelper. The public static fields are filled by init, which looks up each value by
 * resource name and type, so they read as Java defaults (0 or false) until init has run. The has
 * and is methods instead ask ResourceHelper on every call, by a FeatureIds or ExtraIds key, and do
 * not use the fields. The three PACK_TYPES_VIEW constants are the codes that the pack-types view
 * setting is compared against.
 */
package com.telvevel.logocore.models;

import app.resources.ExtraIds;
import app.resources.FeatureIds;

import app.util.ResourceHelper;

import android.content.Context;

public class LayoutConfig {

    private static final String TAG = "LayoutConfig";

    public static int iap_view;
    public static boolean layout_header_background_image_enabled;
    public static boolean pack_types_colors_enabled;
    public static boolean logo_category_ribbon_enabled;
    public static boolean leaderboard_scrim_enabled;
    public static int logos_item_min_height;
    public static boolean logo_image_background_smart_fill;
    public static boolean player_image_rounded;
    public static boolean main_screen_image_background;
    public static boolean shop_earn_item_divider_enabled;
    public static boolean pack_types_expanded_item_with_horizontal_progressbar;
    public static boolean packs_item_default_with_progressbar;

    /**
     * Codes for the pack-types view setting; each isPackTypesView method tests for one of them, so
     * a stored value outside 1 to 3 makes all three return false.
     */
    public static final int PACK_TYPES_VIEW_LIST = 1;
    public static final int PACK_TYPES_VIEW_GRID = 2;
    public static final int PACK_TYPES_VIEW_LINEAR_LAYOUT = 3;



    /**
     * Sets each field from the resource of the given name and type (integer or bool), resolving
     * the id and reading the value separately for every field. Call it before reading any field,
     * since until then they hold 0 or false.
     */
    public static void init(Context context) {
        iap_view = ResourceHelper.getResources().getInteger(ResourceHelper.getResourceId("shop_iap_view", "integer"));
        layout_header_background_image_enabled = ResourceHelper.getResources().getBoolean(ResourceHelper.getResourceId("header_background_image_enabled", "bool"));
        pack_types_colors_enabled = ResourceHelper.getResources().getBoolean(ResourceHelper.getResourceId("pack_types_colors_enabled", "bool"));
        logo_category_ribbon_enabled = ResourceHelper.getResources().getBoolean(ResourceHelper.getResourceId("logo_category_ribbon_enabled", "bool"));
        leaderboard_scrim_enabled = ResourceHelper.getResources().getBoolean(ResourceHelper.getResourceId("leaderboard_scrim_enabled", "bool"));
        logo_image_background_smart_fill = ResourceHelper.getResources().getBoolean(ResourceHelper.getResourceId("logo_image_background_smart_fill", "bool"));
        player_image_rounded = ResourceHelper.getResources().getBoolean(ResourceHelper.getResourceId("player_image_rounded", "bool"));
        shop_earn_item_divider_enabled = ResourceHelper.getResources().getBoolean(ResourceHelper.getResourceId("shop_earn_item_divider_enabled", "bool"));
        // Cached copy read by resource name, while
        // isPackTypesExpandedItemWithHorizontalProgressbar reads a FeatureIds key on each call, so
        // the field and the method are separate reads.
        pack_types_expanded_item_with_horizontal_progressbar = ResourceHelper.getResources().getBoolean(ResourceHelper.getResourceId("pack_types_expanded_item_with_horizontal_progressbar", "bool"));
        packs_item_default_with_progressbar = ResourceHelper.getResources().getBoolean(ResourceHelper.getResourceId("packs_item_default_with_progressbar", "bool"));
    }

    /**
     * Like the other has and is methods below, asks isBoolResource for its key on every call, so a
     * result is never cached and never depends on the fields set by init.
     */
    public static boolean hasBadgeSupport() {
        return ResourceHelper.isBoolResource(FeatureIds.BADGE_SUPPORT);
    }

    public static boolean hasMainWrapperBackgroundImage() {
        return ResourceHelper.isBoolResource(FeatureIds.MAIN_WRAPPER_BACKGROUND_IMAGE);
    }

    public static boolean hasPackSubheaderIcon() {
        return ResourceHelper.isBoolResource(FeatureIds.PACK_SUBHEADER_ICON);
    }

    public static boolean isMainStatsIconEnabled() {
        return ResourceHelper.isBoolResource(FeatureIds.MAIN_STATS_ICON);
    }

    public static boolean isEarnHintsSubHeaderEnabled() {
        return ResourceHelper.isBoolResource(FeatureIds.EARN_HINTS_SUB_HEADER);
    }

    public static boolean isSubheaderScrollable() {
        return ResourceHelper.isBoolResource(FeatureIds.SUBHEADER_SCROLLABLE);
    }

    public static boolean isDialogHintsEarnedWithImage() {
        return ResourceHelper.isBoolResource(FeatureIds.DIALOG_HINTS_EARNED_WITH_IMAGE);
    }

    public static boolean isDialogWatchVideoWithImage() {
        return ResourceHelper.isBoolResource(FeatureIds.DIALOG_WATCH_VIDEO_WITH_IMAGE);
    }

    public static boolean isDialogNoHintsWithImage() {
        return ResourceHelper.isBoolResource(FeatureIds.DIALOG_NO_HINTS_WITH_IMAGE);
    }

    public static boolean isPackTypesExpandedItemWithHorizontalProgressbar() {
        return ResourceHelper.isBoolResource(FeatureIds.PACK_TYPES_EXPANDED_ITEM_WITH_HORIZONTAL_PROGRESSBAR);
    }

    public static boolean isPacksItemDefaultWithProgressbar() {
        return ResourceHelper.isBoolResource(FeatureIds.PACKS_ITEM_DEFAULT_WITH_PROGRESSBAR);
    }

    /**
     * The setting is read as a float and the int constant is widened to float for the comparison,
     * so only an exact 2.0 matches; a value of 2.5 would match none of the three view checks.
     */
    public static boolean isPackTypesViewGrid(){
        return ResourceHelper.getFloatResource(ExtraIds.PACK_TYPES_VIEW) == PACK_TYPES_VIEW_GRID;
    }

    public static boolean isPackTypesViewLinearLayout(){
        return ResourceHelper.getFloatResource(ExtraIds.PACK_TYPES_VIEW) ==  PACK_TYPES_VIEW_LINEAR_LAYOUT;
    }

    public static boolean isPackTypesViewList(){
        return ResourceHelper.getFloatResource(ExtraIds.PACK_TYPES_VIEW) == PACK_TYPES_VIEW_LIST;
    }

}
