/*
 * Drives the packs list and the logos grid from a fresh state. GameProgress.solve(pid, start,
 * count) sets answers directly, and the scheduler runs so the lists refresh before the next tap. A
 * pack is tapped by scrolling it into view and clicking its child row. A locked pack shows a
 * dialog whose text is read and then dismissed.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.AppDriver.click;
import static testsupport.AppDriver.fragment;
import static testsupport.AppDriver.launchHome;
import static testsupport.AppDriver.run;
import static testsupport.AppDriver.visibleText;
import static testsupport.AppDriver.waitUntil;
import static testsupport.GameProgress.solve;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.views.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.GameProgress;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PacksFragmentTest {

    @Before
    public void freshStart() {
        GameProgress.fresh();
    }

    /** An unlocked pack opens its logos grid; the sort icon moves solved logos last and back. */
    @Test
    public void unlockedPackOpensLogosGridThatSortsSolvedLast() {
        MainActivity activity = launchHome();
        // Marks two logos of pack 101, from index 0, as solved; this is the 2/5 checked below.
        solve(101, 0, 2);
        Fragment play = openPlay(activity);
        tapPack(play, 0);
        waitUntil("the logos grid", () -> play.getChildFragmentManager().findFragmentByTag("LogosFragment") != null, 10000);
        run(300);

        LogosFragment logos = (LogosFragment) play.getChildFragmentManager().findFragmentByTag("LogosFragment");
        assertEquals("[NIMBUS, ZEPHYR, QUILL, ORBIT, FERN]", names(logos.gridView));
        assertTrue(visibleText(logos.getView()), visibleText(logos.getView()).contains("Pack 1\n2/5"));
        // Sorting moves the solved NIMBUS and ZEPHYR to the end and keeps the others in order; the
        // second click restores the original order.
        click(logos.sortIcon);
        assertEquals("[QUILL, ORBIT, FERN, NIMBUS, ZEPHYR]", names(logos.gridView));
        assertTrue(logos.sortIcon.isSelected());
        click(logos.sortIcon);
        assertEquals("[NIMBUS, ZEPHYR, QUILL, ORBIT, FERN]", names(logos.gridView));
    }

    /**
     * A locked pack says how many more logos unlock it. Packs count the answers of their own type,
     * pack types the logos solved in all types: 5 Food and 5 Brands answers open the Cars type
     * (unlock score 10) but leave Brands pack 3 (8 answers) 3 short, until 3 more Brands answers.
     */
    @Test
    public void lockedPackSaysWhatUnlocksItAndUnlocksByAnswersOfItsType() {
        MainActivity activity = launchHome();
        Fragment play = openPlay(activity);
        // Position 2 is Brands pack 3, which is locked with 8 of its own type's answers still
        // needed.
        tapPack(play, 2);
        assertEquals("Solve 8 more Logos to unlock this pack.", lastDialogText());
        assertNull(play.getChildFragmentManager().findFragmentByTag("LogosFragment"));

        solve(201, 0, 5);
        solve(101, 0, 5);
        // 5 Food plus 5 Brands answers make 10, the Cars unlock score.
        assertFalse(Game.packTypesViewModel.getByTid(3).isLocked());
        run(3000);
        tapPack(play, 2);
        // Only the 5 Brands answers count for the pack, so 8 - 5 = 3 remain.
        assertEquals("Solve 3 more Logos to unlock this pack.", lastDialogText());

        // Three answers in Brands pack 102 bring the Brands total to 8 and unlock pack 3.
        solve(102, 0, 3);
        run(3000);
        tapPack(play, 2);
        waitUntil("the logos of the unlocked pack", () -> play.getChildFragmentManager().findFragmentByTag("LogosFragment") != null, 10000);
    }

    private static Fragment openPlay(MainActivity activity) {
        click(((MainFragment) fragment(activity, "MainFragment")).playButton);
        run(300);
        return fragment(activity, "PlayFragment");
    }

    private static void tapPack(Fragment play, int position) {
        // setSelection scrolls the row into view; the child index is the position minus the first
        // visible position, because a ListView keeps children only for visible rows.
        ListView list = ((PacksFragment) play.getChildFragmentManager().findFragmentByTag("PacksFragment")).packsListView;
        list.setSelection(position);
        run(100);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        run(300);
    }

    private static String lastDialogText() {
        // Reads the latest dialog's trimmed visible text and dismisses it, so the next call cannot
        // read the same dialog again.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = visibleText(dialog.getWindow().getDecorView()).trim();
        dialog.dismiss();
        return text;
    }

    /**
     * Lists logo names in grid order as a string, so the order can be compared with a single
     * assertEquals.
     */
    private static String names(GridView grid) {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            names.add(((Logo) grid.getItemAtPosition(i)).getName());
        }
        return names.toString();
    }
}
