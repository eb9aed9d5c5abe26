/*
 * Re-exports dialog tags so callers can look up a shown dialog without referring to its class.
 */
package app.dialogs;

/**
 * Tags under which dialogs are shown, for callers that look them up with Dialogs.hasFragment.
 */
public final class DialogTags
{
    public static final String OUT_OF_HINTS_TAG = NoHintsDialog.TAG;

    private DialogTags()
    {
    }
}
