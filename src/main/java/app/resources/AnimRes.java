/*
 * Gathers animation resource ids as static fields under the names the rest of the code reads.
 */
package app.resources;

/** Resource ids that the code reads by name, set from R. */
public final class AnimRes {
    public static final int gameEnter = R.anim.game_enter;
    public static final int leftPanelIn = R.anim.left_panel_in;
    public static final int rightPanelIn = R.anim.right_panel_in;
    public static final int leftPanelOut = R.anim.left_panel_out;
    public static final int rightPanelOut = R.anim.right_panel_out;
    public static final int centerFadeOut = R.anim.center_fade_out;
    public static final int overlayIn = R.anim.overlay_in;
    public static final int SHOW_ANIM = R.anim.show_anim;
    public static final int HIDE_ANIM = R.anim.hide_anim;
    public static final int ENTER = R.anim.enter;
    public static final int EXIT = R.anim.exit;
    public static final int POP_ENTER = R.anim.pop_enter;
    public static final int POP_EXIT = R.anim.pop_exit;
    /**
     * enterAnim, exitAnim, popEnterAnim and popExitAnim hold the same ids as ENTER, EXIT,
     * POP_ENTER and POP_EXIT, so the two sets always animate alike.
     */
    public static final int enterAnim = R.anim.enter;
    public static final int exitAnim = R.anim.exit;
    public static final int popEnterAnim = R.anim.pop_enter;
    public static final int popExitAnim = R.anim.pop_exit;
    /**
     * fadeIn and fadeOut are separate resources from SHOW_ANIM and HIDE_ANIM, so editing one pair
     * does not change the other.
     */
    public static final int fadeIn = R.anim.fade_in;
    public static final int fadeOut = R.anim.fade_out;
    public static final int inviteIn = R.anim.invite_in;
    public static final int slideIn = R.anim.slide_in;
    public static final int slideOut = R.anim.slide_out;
}
