/*
 * Style ids from R; the upper-case fields hold the our-apps dialog theme and animation, and the
 * others keep or shorten the style names.
 */
package resources;

import app.resources.R;

/** Resource ids that the code reads by name, set from R. */
public final class StyleIds {
    public static final int DIALOG = R.style.OurAppsDialogTheme;
    public static final int DIALOG_ANIMATION = R.style.OurAppsAnimation;
    public static final int dialogTheme = R.style.correctAnswerTheme;
    public static final int rate_us_dialog_theme = R.style.rate_us_dialog_theme;
    public static final int windowAnimationStyle = R.style.windowAnimationStyle;
}
