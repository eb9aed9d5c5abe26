/*
 * Test helper that walks a launched MainActivity through the play screen by fragment tags. play()
 * taps Play, then openPack, openLogo and waitForPage step down through PacksFragment,
 * LogosFragment and LogoPagerFragment, each waiting for the next fragment's view. Every lookup
 * goes through PlayFragment's child fragment manager, so the other calls only work after play().
 * page() picks the pager child aligned at the left edge, and type, answer and tap re-read that
 * page on each use. Fixed run and step pauses let taps take effect before the next read.
 */
package adapters;

import static testsupport.AppDriver.*;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvevel.logocore.models.keyboard.KeyboardKey;
import com.telvevel.logocore.views.MainActivity;

import app.resources.R;
import app.resources.ViewIds;

/**
 * Brings the app to a logo page as a user does: home, Play, a pack of the shown type, a logo of
 * its grid (keyboard packs) or the pack's pager (multiple-choice packs); then reads and taps it.
 */
public final class LogoPageDriver {

    /**
     * The activity launched by play(); tests use it for its support fragment manager and for the
     * intents it starts.
     */
    public final MainActivity activity;

    private LogoPageDriver(MainActivity activity) {
        this.activity = activity;
    }

    /** Launches the app and taps Play. */
    public static LogoPageDriver play() {
        MainActivity act = launchHome();
        click(fragment(act, "MainFragment").getView().findViewById(R.id.play_button));
        LogoPageDriver driver = new LogoPageDriver(act);
        // play() returns only once PacksFragment has a view, so openPack can read the list at
        // once; it waits up to 10000.
        waitUntil("packs list", () -> driver.child("PacksFragment") != null && driver.child("PacksFragment").getView() != null, 10000);
        return driver;
    }

    public Fragment playFragment() {
        return fragment(activity, "PlayFragment");
    }

    /**
     * Null when no fragment has the tag; callers that dereference the result rely on an earlier
     * wait.
     */
    public Fragment child(String tag) {
        return playFragment().getChildFragmentManager().findFragmentByTag(tag);
    }

    /** Taps the pack at the given row of the packs list. */
    public void openPack(int row) {
        ListView list = child("PacksFragment").getView().findViewById(ViewIds.packsList);
        // performItemClick runs the list's item listener as a tap would; getChildAt counts only
        // rows on screen, so row must be a visible one.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        step(50);
    }

    /** Taps the pack at the given row, then the logo at the given cell of its grid. */
    public void openLogo(int packRow, int cell) {
        openPack(packRow);
        waitUntil("logos grid", () -> child("LogosFragment") != null && child("LogosFragment").getView() != null, 10000);
        // A further pause after the grid appears, before its child views are read.
        run(500);
        GridView grid = child("LogosFragment").getView().findViewById(ViewIds.logosGrid);
        grid.performItemClick(grid.getChildAt(cell), cell, grid.getItemIdAtPosition(cell));
        waitForPage();
    }

    /** Waits until the pager shows a page, and its keys have come in. */
    public void waitForPage() {
        waitUntil("logo page", () -> pager() != null && page() != null, 10000);
        run(1000);
    }

    public Fragment pager() {
        Fragment pager = child("LogoPagerFragment");
        // Null both while the fragment is absent and before its view exists, so the wait in
        // waitForPage covers both cases.
        return pager != null && pager.getView() != null ? pager : null;
    }

    /** The page fully in view. */
    public LogoViewHolder page() {
        // Fails with a NullPointerException if pager() is null, which is why callers wait for it
        // first.
        RecyclerView rv = pager().getView().findViewById(R.id.logo_pager);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            // Only the settled page starts at left 0 with a width; neighbours laid out beside it
            // sit at other offsets, so a page 1080 wide has its next neighbour at left 1080 and is
            // passed over.
            if (child.getLeft() == 0 && child.getWidth() > 0) {
                return (LogoViewHolder) rv.getChildViewHolder(child);
            }
        }
        return null;
    }

    /** Types the letters on the page's keyboard, one visible key each. */
    public void type(String letters) {
        for (char c : letters.toCharArray()) {
            KeyboardKey key = null;
            // page() is fetched on every step; the first visible key with the character wins, and
            // hidden keys are skipped, so typing "SS" needs two visible S keys.
            for (int i = 0; i < page().keyboardDrawer.getTotalKeys() && key == null; i++) {
                KeyboardKey k = page().keyboardDrawer.getKeyboardKey(i);
                if (k.ch == c && k.view.getVisibility() == View.VISIBLE) {
                    key = k;
                }
            }
            if (key == null) {
                throw new AssertionError("no key " + c);
            }
            // A key takes taps once it has come in.
            View view = key.view;
            // The key is tapped only once its animation is absent or has ended, waiting up to
            // 3000.
            waitUntil("key " + c, () -> view.getAnimation() == null || view.getAnimation().hasEnded(), 3000);
            click(view);
            // A pause after each tap before the next letter is looked up.
            run(250);
        }
    }

    /** The letters in the answer slots, blanks as spaces. */
    public String answer() {
        return page().keyboardDrawer.getWord(page().keyboardDrawer.answerKeys);
    }

    /** Taps a view of the page by its id. */
    public void tap(int viewId) {
        click(page().rootView.findViewById(viewId));
        run(500);
    }

    /** The dialog shown under the tag in the manager, or null. */
    public static DialogFragment dialog(FragmentManager fm, String tag) {
        Fragment f = fm.findFragmentByTag(tag);
        // Returns the fragment only while its dialog exists and is showing; a dismissed dialog
        // still registered under the tag gives null.
        return f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing() ? (DialogFragment) f : null;
    }

    /** Taps a button of a shown dialog by its id, then lets the app react. */
    public void tapDialog(DialogFragment dialog, int viewId) {
        click(dialog.getDialog().getWindow().getDecorView().findViewById(viewId));
        run(500);
    }

    /**
     * Manager for dialogs shown at activity level, such as pack_result and NoHintsDialog in the
     * tests.
     */
    public FragmentManager activityDialogs() {
        return activity.getSupportFragmentManager();
    }

    /**
     * Manager for dialogs shown by the pager, such as CorrectAnswerDialog.
     */
    public FragmentManager pagerDialogs() {
        return pager().getChildFragmentManager();
    }
}
