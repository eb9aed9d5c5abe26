/*
 * Gathers style resource ids for dialogs, their themes and window animations, and toast
 * animations, as static fields for code that reads them by name. Such ids fit wherever the
 * platform takes a style, for example a theme in Dialog(Context, int) or an animation style in
 * Window.setWindowAnimations.
 */
package app.resources;

/** Resource ids that the code reads by name, set from R. */
public final class StyleRes {
    public static final int matchWaitDialog = R.style.matchWaitDialog;
    public static final int dialogEnterAnimation = R.style.dialogEnterAnimation;
    public static final int dialogResumeAnimation = R.style.dialogResumeAnimation;
    public static final int dialogAnimation = R.style.dialogAnimation;
    public static final int FullScreenDialogTheme = R.style.FullScreenDialogTheme;
    /**
     * R turns dots in a style name into underscores, so in XML this style may be named
     * Animation.Transparent.Dialog.Fade.
     */
    public static final int Animation_Transparent_Dialog_Fade = R.style.Animation_Transparent_Dialog_Fade;
    public static final int Animation_Transparent_Dialog_Slide = R.style.Animation_Transparent_Dialog_Slide;
    public static final int dialogStyle = R.style.dialogStyle;
    public static final int dialogTheme = R.style.dialogTheme;
    public static final int dialogStyleAlt = R.style.dialogStyleAlt;
    public static final int dialogStyleThird = R.style.dialogStyleThird;
    public static final int infoDialogAnimation = R.style.infoDialogAnimation;
    public static final int dialogAnimationResumed = R.style.dialogAnimationResumed;
    public static final int windowAnimationsStyle = R.style.windowAnimationsStyle;
    public static final int toastAnimationPrimary = R.style.toastAnimationPrimary;
    public static final int toastAnimationSecondary = R.style.toastAnimationSecondary;
    public static final int toastAnimationTertiary = R.style.toastAnimationTertiary;
    public static final int toastDialogTheme = R.style.toastDialogTheme;
    public static final int baseDialogTheme = R.style.baseDialogTheme;
    public static final int dialogWindowAnimations = R.style.dialogWindowAnimations;
    public static final int messageDialogTheme = R.style.messageDialogTheme;
    public static final int resultDialogAnimations = R.style.resultDialogAnimations;
    public static final int resultDialogTheme = R.style.resultDialogTheme;
    public static final int windowAnimationsDefault = R.style.windowAnimationsDefault;
}
