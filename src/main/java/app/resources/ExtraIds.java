/*
 * Holds integer resource identifiers as constants, some written as literals and others copied from
 * same-named R entries.
 */
package app.resources;

public final class ExtraIds {
    /**
     * These literal values do not change when the generated R class is rebuilt.
     */
    public static final int id7f0b0016 = 2131427350;
    public static final int id7f0b0017 = 2131427351;
    public static final int id7f0b0020 = 2131427360;
    /**
     * These take their values from R.
     */
    public static final int answerKeyTextSize = R.integer.answerKeyTextSize;
    public static final int keyboardKeyTextSize = R.integer.keyboardKeyTextSize;
    public static final int PACK_TYPES_VIEW = R.dimen.PACK_TYPES_VIEW;
}
