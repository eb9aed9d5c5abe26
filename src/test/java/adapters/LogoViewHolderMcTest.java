/*
 * Robolectric tests of the multiple-choice logo page, each driven through LogoPageDriver from a
 * reset game and player with multiple_choice_mode on. They open the pack at row 1, read the
 * options from the visible rows of the answers list and pick one by its text, so the option labels
 * must match logo names. Results are checked through dialogs found by tag in the activity, pager,
 * play-screen or packs managers, and through the player's hints and the liked logos in AppPrefs.
 * Config flags persist across tests, so the @After puts keyboard mode and likes back.
 */
package adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testsupport.AppDriver.click;
import static testsupport.AppDriver.run;
import static testsupport.AppDriver.waitUntil;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.sync.GameData;
import com.telvevel.logocore.models.user.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.resources.ViewIds;
import app.util.AppPrefs;

import testsupport.MpDriver;

/** The multiple-choice logo page (the game set to multiple_choice_mode): options, pack result, hints. */
@RunWith(RobolectricTestRunner.class)
public class LogoViewHolderMcTest {

    /**
     * The hint arithmetic below counts down from 10, so every test needs the freshly reset player
     * and game.
     */
    @Before
    public void multipleChoiceGame() {
        ConfigManager.getInstance().setBoolean("multiple_choice_mode", true);
        GameData.getInstance().reset();
        User.getInstance().reset();
    }

    @After
    public void keyboardGame() {
        // like_and_dislike_enabled is turned back on because the first two tests switch it off.
        ConfigManager.getInstance().setBoolean("multiple_choice_mode", false);
        ConfigManager.getInstance().setBoolean("like_and_dislike_enabled", true);
    }

    /**
     * Job 6: picking an option moves to the next logo; the last one shows the pack result, and
     * opening the finished pack again offers the retake (one answer was wrong).
     */
    @Test
    public void finishingAPackShowsItsResultThenTheRetakeDialog() {
        // With likes off, the wrong pick advances like the others, with no like bar to answer
        // first.
        ConfigManager.getInstance().setBoolean("like_and_dislike_enabled", false);
        LogoPageDriver d = openPack();

        assertEquals("Lumen", d.page().logo.getName());
        // Five picks with one wrong (i == 2) give 4 of 5, the 80% checked below; the last pick has
        // no next logo, so the change is asserted only for i < 4.
        for (int i = 0; i < 5; i++) {
            String logo = d.page().logo.getName();
            pick(d, i == 2 ? wrongOption(d) : logo);
            run(2500);
            if (i < 4) {
                assertNotEquals(logo, d.page().logo.getName());
            }
        }

        DialogFragment result = LogoPageDriver.dialog(d.activityDialogs(), "pack_result");
        assertNotNull(result);
        assertTrue(MpDriver.text(result), MpDriver.text(result).contains("80%"));
        d.tapDialog(result, ViewIds.continueButton);
        // Waiting for the packs list to resume means openPack taps a live list.
        waitUntil("packs list", () -> d.child("PacksFragment") != null && d.child("PacksFragment").isResumed(), 5000);

        d.openPack(1);
        run(500);
        // The retake dialog lives in the packs fragment's own manager, not the activity's.
        assertTrue(MpDriver.text(LogoPageDriver.dialog(packsDialogs(d), "retake_quiz")).contains("open 1 hour after"));
    }

    /** Job 6: a perfect pack, opened again, shows the perfect-score dialog. */
    @Test
    public void aPerfectPackOpenedAgainShowsThePerfectScoreDialog() {
        ConfigManager.getInstance().setBoolean("like_and_dislike_enabled", false);
        LogoPageDriver d = openPack();
        for (int i = 0; i < 5; i++) {
            pick(d, d.page().logo.getName());
            run(1500);
        }
        DialogFragment result = LogoPageDriver.dialog(d.activityDialogs(), "pack_result");
        assertTrue(MpDriver.text(result), MpDriver.text(result).contains("100%"));
        d.tapDialog(result, ViewIds.continueButton);
        waitUntil("packs list", () -> d.child("PacksFragment") != null && d.child("PacksFragment").isResumed(), 5000);

        d.openPack(1);
        run(500);
        // The perfect-score dialog is looked up under the tag "packsFragment" in the packs
        // fragment's manager.
        assertNotNull(LogoPageDriver.dialog(packsDialogs(d), "packsFragment"));
    }

    /**
     * Job 9: after a wrong answer the like bar comes up; like is saved and moves on. A right
     * answer shows the correct-answer dialog (which has the like bar), and its Next moves on.
     */
    @Test
    public void likingALogoSavesItAndMovesOn() {
        LogoPageDriver d = openPack();
        LogoViewHolder page = d.page();
        // The id is read before the like moves the pager on to another logo.
        int lid = page.logo.getLid();

        pick(d, wrongOption(d));
        run(2000);
        // Checked on the holder captured before the pick.
        assertEquals(View.VISIBLE, page.likeDislikeBar.getVisibility());
        d.tap(ViewIds.LIKE_BUTTON);
        run(1500);

        // Liked ids are stored and compared as strings; on failure the stored value is the
        // message.
        assertTrue(AppPrefs.getLikedLogos(), AppPrefs.getLikedLogos().contains(String.valueOf(lid)));
        assertEquals("Crest Bank", d.page().logo.getName());

        pick(d, "Crest Bank");
        run(2000);
        // A right answer stops on CorrectAnswerDialog in the pager's manager rather than
        // advancing; its Next moves on.
        d.tapDialog(LogoPageDriver.dialog(d.pagerDialogs(), "CorrectAnswerDialog"), ViewIds.nextButton);
        run(1500);
        assertEquals("Tidal", d.page().logo.getName());
    }

    /**
     * Job 7 in multiple choice: the first and second hint each remove a wrong option, at
     * first_hint_cost and second_hint_cost.
     */
    @Test
    public void hintsRemoveWrongOptionsAtTheirCosts() {
        LogoPageDriver d = openPack();
        String logo = d.page().logo.getName();
        // A fresh page offers four options.
        assertEquals(4, options(d).size());

        hint(d);
        // Each hint hides one wrong option and takes that hint's configured cost from the balance
        // of 10.
        assertEquals(10 - ConfigManager.getInstance().getFirstHintCost(), User.getInstance().getHints());
        assertEquals(3, options(d).size());
        hint(d);
        assertEquals(10 - ConfigManager.getInstance().getFirstHintCost() - ConfigManager.getInstance().getSecondHintCost(), User.getInstance().getHints());
        assertEquals(2, options(d).size());
        // Two hints leave two options, and the right answer is always one of them.
        assertTrue(options(d).contains(logo));
    }

    /**
     * In this mode a pack opens straight into its pager, so the driver waits for the page without
     * a logo grid.
     */
    private static LogoPageDriver openPack() {
        LogoPageDriver d = LogoPageDriver.play();
        d.openPack(1);
        d.waitForPage();
        return d;
    }

    private static void hint(LogoPageDriver d) {
        d.tap(ViewIds.NEXT_HINT_BUTTON);
        // The confirm dialog is in PlayFragment's child manager; its primary button accepts the
        // hint and charges it.
        d.tapDialog(LogoPageDriver.dialog(d.playFragment().getChildFragmentManager(), "RevealHintDialog"), ViewIds.primaryButton);
        run(2500);
    }

    private static FragmentManager packsDialogs(LogoPageDriver d) {
        return d.child("PacksFragment").getChildFragmentManager();
    }

    /**
     * Rows that are not visible are skipped, which is how options removed by hints drop out of the
     * count.
     */
    private static List<TextView> optionViews(LogoPageDriver d) {
        RecyclerView list = d.page().rootView.findViewById(ViewIds.ANSWERS_LIST);
        List<TextView> views = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getVisibility() == View.VISIBLE) {
                views.add(list.getChildAt(i).findViewById(ViewIds.answerText));
            }
        }
        return views;
    }

    private static List<String> options(LogoPageDriver d) {
        List<String> texts = new ArrayList<>();
        for (TextView view : optionViews(d)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /**
     * Returns the first option that differs from the logo's name and fails if only the right one
     * is left.
     */
    private static String wrongOption(LogoPageDriver d) {
        for (String option : options(d)) {
            if (!option.equals(d.page().logo.getName())) {
                return option;
            }
        }
        throw new AssertionError("no wrong option");
    }

    /**
     * Clicks the first option whose text matches exactly; the failure lists what was shown.
     */
    private static void pick(LogoPageDriver d, String option) {
        for (TextView view : optionViews(d)) {
            if (view.getText().toString().equals(option)) {
                click(view);
                return;
            }
        }
        throw new AssertionError("no option " + option + " in " + options(d));
    }
}
