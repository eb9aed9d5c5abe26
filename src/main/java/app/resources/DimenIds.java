/*
 * Gathers dimension resource ids as static fields for code that reads them by name. Each field is
 * an id, not a size; the value comes from Resources. For example, getDimensionPixelSize turns 16dp
 * at 320 dpi into 16 × 320 / 160 = 32 px.
 */
package app.resources;

/** Resource ids that the code reads by name, set from R. */
public final class DimenIds {
    /**
     * Names here match their resource names, except dimenIdJ, whose resource is
     * login_button_icon_padding, and the scale and notification ids, which are written in camel
     * case.
     */
    public static final int friend_item_width = R.dimen.friend_item_width;
    public static final int HEADER_HEIGHT = R.dimen.HEADER_HEIGHT;
    public static final int BANNER_HEIGHT = R.dimen.BANNER_HEIGHT;
    public static final int KEYBOARD_PADDING = R.dimen.KEYBOARD_PADDING;
    public static final int ROW_PADDING = R.dimen.ROW_PADDING;
    public static final int MAX_ANSWER_OPTION_HEIGHT = R.dimen.MAX_ANSWER_OPTION_HEIGHT;
    public static final int VIDEO_BUTTON_WIDTH = R.dimen.VIDEO_BUTTON_WIDTH;
    public static final int FREE_OFFER_WIDTH = R.dimen.FREE_OFFER_WIDTH;
    public static final int HORIZONTAL_MARGIN = R.dimen.HORIZONTAL_MARGIN;
    public static final int PADDING_VERTICAL = R.dimen.PADDING_VERTICAL;
    public static final int PADDING_HORIZONTAL = R.dimen.PADDING_HORIZONTAL;
    public static final int SPAN_MARGIN = R.dimen.SPAN_MARGIN;
    public static final int TUTORIAL_ANCHOR_SIZE = R.dimen.TUTORIAL_ANCHOR_SIZE;
    public static final int dimenIdJ = R.dimen.login_button_icon_padding;
    public static final int tooltipTopOffset = R.dimen.tooltipTopOffset;
    public static final int buttonSpacing = R.dimen.buttonSpacing;
    public static final int drawableHeight = R.dimen.drawableHeight;
    public static final int drawableWidth = R.dimen.drawableWidth;
    public static final int p1_vr = R.dimen.p1_vr;
    public static final int p_answer_image_size = R.dimen.p_answer_image_size;
    public static final int iconSmallScale = R.dimen.icon_small_scale;
    public static final int iconLargeScale = R.dimen.icon_large_scale;
    public static final int notificationImageHeight = R.dimen.notification_image_height;
    public static final int bottomGuidelinePercent = R.dimen.bottomGuidelinePercent;
    public static final int guidelinePercent = R.dimen.guidelinePercent;
    public static final int topGuidelinePercent = R.dimen.topGuidelinePercent;
}
