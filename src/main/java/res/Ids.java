/*
 * Copies four R.id values under their resource names, so other code can refer to them through this
 * class.
 */
package res;

import app.resources.R;

/** Resource ids that the code reads by name, set from R. */
public final class Ids {
    public static final int message = R.id.message;
    public static final int negativeButton = R.id.negativeButton;
    public static final int positiveButton = R.id.positiveButton;
    public static final int title = R.id.title;
}
