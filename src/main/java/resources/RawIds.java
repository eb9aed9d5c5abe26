/*
 * Exposes the raw resource star under the same name.
 */
package resources;

import app.resources.R;

/** Resource ids that the code reads by name, set from R. */
public final class RawIds {
    public static final int star = R.raw.star;
}
