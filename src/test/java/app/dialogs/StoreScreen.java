/*
 * Drives the hints store in tests. open taps the home fragment's button and returns the dialog's
 * window, found by its fragment tag. find walks the earn list's RecyclerView page by page, looking
 * for a row whose visible text holds the title as a whole line; row turns a miss into a failed
 * assertion.
 */
package app.dialogs;

import static testsupport.AppDriver.click;
import static testsupport.AppDriver.fragment;
import static testsupport.AppDriver.run;
import static testsupport.AppDriver.step;
import static testsupport.AppDriver.visibleText;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telvevel.logocore.views.MainActivity;

import app.resources.R;

/** The hints store as a user reaches it: the home screen's hints button, its earn list rows. */
public final class StoreScreen {

    private StoreScreen() {
    }

    /** Taps the home screen's hints button; returns the store's view. */
    public static View open(MainActivity activity) {
        // The main fragment must already have a view; if the home screen is not laid out yet,
        // getView returns null and this line throws.
        click(fragment(activity, MainActivity.MAIN_FRAGMENT_TAG).getView().findViewById(R.id.feedback_button));
        // Gives the dialog transaction time to run before the fragment is looked up by its tag.
        run(300);
        return window(activity, StoreDialog.TAG);
    }

    /** The view of a shown dialog fragment's window. */
    public static View window(MainActivity activity, String tag) {
        // Works only once the dialog is shown, since its dialog and window are read straight
        // through.
        return ((DialogFragment) fragment(activity, tag)).getDialog().getWindow().getDecorView();
    }

    /** The earn-list row that shows the given title, scrolling the list to it. */
    public static View row(View store, String title) {
        View row = find(store, title);
        if (row == null) {
            throw new AssertionError("no row " + title + " in the earn list");
        }
        return row;
    }

    /** The earn-list row that shows the given title, or null when the list has none. */
    public static View find(View store, String title) {
        RecyclerView list = store.findViewById(R.id.earnList);
        // Starts from the top on every call, so a row above the last scroll position is not
        // missed.
        list.scrollToPosition(0);
        step(50);
        for (int page = 0; page < 10; page++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // Both sides are wrapped in newlines, so the title must stand as a whole line. For
                // title Complete offers, the text "Complete offers\n5 hints" matches, but
                // "Complete offers now\n" does not, and the title must be followed by a newline in
                // the row's text.
                if (("\n" + visibleText(row)).contains("\n" + title + "\n")) {
                    return row;
                }
            }
            // Scrolling half a list height per page makes pages overlap, so a row cut off at the
            // bottom edge shows whole on the next page; ten pages reach at most five list heights
            // down.
            list.scrollBy(0, list.getHeight() / 2);
            step(50);
        }
        return null;
    }
}
