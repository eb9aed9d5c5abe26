/*
 * Gathers style resource ids named after display states: clue used or unused, earn, claim,
 * disabled, purchase and rate-us looks, plain or highlighted score rows, solved or unsolved info,
 * and locked or unlocked daily text.
 */
package app.resources;

/** Resource ids that the code reads by name, set from R. */
public final class PlaceholderIds {
    public static final int CLUE1_UNUSED = R.style.CLUE1_UNUSED;
    public static final int CLUE1_USED = R.style.CLUE1_USED;
    public static final int CLUE2_UNUSED = R.style.CLUE2_UNUSED;
    public static final int CLUE2_USED = R.style.CLUE2_USED;
    public static final int earn = R.style.earn;
    public static final int claim = R.style.claim;
    public static final int disabled = R.style.disabled;
    public static final int purchase = R.style.purchase;
    public static final int rateUs = R.style.rateUs;
    public static final int score_item_background = R.style.score_item_background;
    public static final int score_item_highlight_background = R.style.score_item_highlight_background;
    public static final int solvedInfoStyle = R.style.solvedInfoStyle;
    public static final int unsolvedInfoStyle = R.style.unsolvedInfoStyle;
    /**
     * The four daily text names drop the daily_ prefix of their resources and are written in upper
     * case.
     */
    public static final int LOCKED_TEXT = R.style.daily_locked_text;
    public static final int LOCKED_SUB_TEXT = R.style.daily_locked_sub_text;
    public static final int UNLOCKED_TEXT = R.style.daily_unlocked_text;
    public static final int UNLOCKED_SUB_TEXT = R.style.daily_unlocked_sub_text;
    public static final int claimedText = R.style.claimedText;
}
