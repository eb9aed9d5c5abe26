/*
 * Two style ids whose field names drop the update prefix of the resource names.
 */
package res;

import app.resources.R;

/** Resource ids that the code reads by name, set from R. */
public final class Styles {
    public static final int alertDialog = R.style.updateAlertDialog;
    public static final int dialogFragment = R.style.updateDialogFragment;
}
