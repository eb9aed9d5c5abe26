/*
 * Copies six string ids from R under their resource names; each field name matches the string it
 * points to, so renaming one means changing both.
 */
package res;

import app.resources.R;

/** Resource ids that the code reads by name, set from R. */
public final class Strings {
    public static final int dismissButton = R.string.dismissButton;
    public static final int forceUpdateMessage = R.string.forceUpdateMessage;
    public static final int forceUpdateTitle = R.string.forceUpdateTitle;
    public static final int updateButton = R.string.updateButton;
    public static final int updateMessage = R.string.updateMessage;
    public static final int updateTitle = R.string.updateTitle;
}
