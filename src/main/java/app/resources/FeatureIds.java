/*
 * Gathers boolean resource ids that switch optional layout and dialog variants on or off, so code
 * can branch on them by name. Each field is only an id; the flag itself is read with
 * Resources.getBoolean, so a qualified resource folder can supply a different value for the same
 * id.
 */
package app.resources;

/** Resource ids that the code reads by name, set from R. */
public final class FeatureIds {
    public static final int BADGE_SUPPORT = R.bool.badge_support;
    public static final int MAIN_WRAPPER_BACKGROUND_IMAGE = R.bool.main_wrapper_background_image;
    public static final int PACK_SUBHEADER_ICON = R.bool.pack_subheader_icon;
    public static final int MAIN_STATS_ICON = R.bool.main_stats_icon;
    public static final int EARN_HINTS_SUB_HEADER = R.bool.earn_hints_sub_header;
    public static final int SUBHEADER_SCROLLABLE = R.bool.subheader_scrollable;
    public static final int DIALOG_HINTS_EARNED_WITH_IMAGE = R.bool.dialog_hints_earned_with_image;
    public static final int DIALOG_WATCH_VIDEO_WITH_IMAGE = R.bool.dialog_watch_video_with_image;
    public static final int DIALOG_NO_HINTS_WITH_IMAGE = R.bool.dialog_no_hints_with_image;
    public static final int PACK_TYPES_EXPANDED_ITEM_WITH_HORIZONTAL_PROGRESSBAR = R.bool.pack_types_expanded_item_with_horizontal_progressbar;
    public static final int PACKS_ITEM_DEFAULT_WITH_PROGRESSBAR = R.bool.packs_item_default_with_progressbar;
}
