/*
 * Exposes the update_dialog layout id under a camel-case name.
 */
package res;

import app.resources.R;

/** Resource ids that the code reads by name, set from R. */
public final class Layouts {
    public static final int updateDialog = R.layout.update_dialog;
}
