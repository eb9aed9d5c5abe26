/*
 * Groups the listener interfaces the logo page implements. The class itself is a holder that
 * cannot be instantiated.
 */
package app.dialogs;

/**
 * Listeners that the logo page implements for the dialogs it opens.
 */
public final class AnswerListeners
{
    /**
     * The logo page: it answers the video offer of the SelectionDialog.
     */
    public interface Listener extends SelectionDialog.SelectionListener
    {
    }

    private AnswerListeners()
    {
    }
}
