/*
 * Drives the home screen's daily button and the daily puzzle dialog under Robolectric, starting
 * every test from fresh game progress. Tests set the solved-logo count before launch to lock or
 * unlock the daily. They type answers on the dialog's pager keyboard and read results from the
 * home fragment's texts, the shown toast dialogs, User hints and Game.daily_puzzle. The change of
 * day is simulated by rewriting the stored open day in AppPrefs and running the scheduler so the
 * home screen refreshes.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.AppDriver.*;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import adapters.LogoPageDriver;
import adapters.LogoViewHolder;
import app.core.DialogHelper;
import app.dialogs.DailyChallengeDialog;
import app.dialogs.DailyPuzzleDialog;
import app.resources.R;
import app.resources.ViewIds;
import app.util.AppPrefs;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.keyboard.KeyboardKey;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.views.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import testsupport.GameProgress;
import testsupport.MpDriver;

/** The daily puzzle from the home screen's daily button: today's logo from the content DB, its reward and its rules. */
@RunWith(RobolectricTestRunner.class)
public class DailyPuzzleTest {

    @Before
    public void freshStart() {
        // Resets progress before each test so solved counts and daily state do not carry over
        // between tests.
        GameProgress.fresh();
    }

    private static MainFragment home(MainActivity activity) {
        return (MainFragment) fragment(activity, "MainFragment");
    }

    /** The text of the shown message toasts (reason dialogs). */
    private static String toasts(MainActivity activity) {
        // Joins the visible text of every ToastDialog that has a view; with no toast shown it
        // returns "", which makes the callers' contains checks fail and print that text.
        StringBuilder text = new StringBuilder();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogHelper.ToastDialog && f.getView() != null) {
                text.append(visibleText(f.getView()));
            }
        }
        return text.toString();
    }

    /** Types the word on the daily page's keyboard, key by key. */
    private static void type(DailyPuzzleDialog dialog, String word) {
        Fragment pager = dialog.getChildFragmentManager().findFragmentByTag("LogoPagerFragment");
        RecyclerView pages = pager.getView().findViewById(R.id.logo_pager);
        // Uses the view holder at adapter position 0, the single logo the daily page shows.
        LogoViewHolder page = (LogoViewHolder) pages.findViewHolderForAdapterPosition(0);
        // For each letter it clicks the first visible, clickable key with that character and runs
        // 300 ms; a letter with no such key is skipped silently, so a wrong word fails only at
        // later assertions.
        for (char c : word.toCharArray()) {
            for (int i = 0; i < page.keyboardDrawer.getTotalKeys(); i++) {
                KeyboardKey key = page.keyboardDrawer.getKeyboardKey(i);
                if (key.ch == c && key.getView().getVisibility() == View.VISIBLE && key.clickable) {
                    click(key.getView());
                    run(300);
                    break;
                }
            }
        }
    }

    @Test
    public void dailyButtonOpensTodaysLogoAndTheRightAnswerPaysTheDailyHints() {
        // 12 solved unlocks the daily; the locked test's 7 solved leaves "3 more", so the unlock
        // point is 7 + 3 = 10.
        User.getInstance().getSpStats().setLogosSolved(12);
        MainActivity activity = launchHome();
        MainFragment home = home(activity);
        assertEquals("Win 5 hints", home.dailyHintsText.getText().toString());
        int hints = User.getInstance().getHints();

        click(home.dailyButton);
        // The keys take clicks once they have animated in.
        run(1500);
        DailyPuzzleDialog dialog = (DailyPuzzleDialog) fragment(activity, DailyPuzzleDialog.TAG);
        assertTrue(visibleText(dialog.getView()).contains("Guess today's logo to earn bonus hints!"));
        // The daily page does not remind of the daily puzzle.
        assertNull(fragment(activity, "daily_puzzle_reminder"));
        // The first logo of the daily pack (pid -1) in ORDER.
        assertEquals("HALO", Game.daily_puzzle.getLogo().getName());

        // The right answer pays at once: a DailyChallengeDialog under TAG5 in the pager's child
        // manager shows "+5", and hints rise by exactly 5.
        type(dialog, "HALO");
        Fragment pager = dialog.getChildFragmentManager().findFragmentByTag("LogoPagerFragment");
        Fragment challenge = pager.getChildFragmentManager().findFragmentByTag(DailyChallengeDialog.TAG5);
        assertTrue(challenge instanceof DailyChallengeDialog);
        assertTrue(visibleText(challenge.getView()).contains("+5"));
        assertEquals(hints + 5, User.getInstance().getHints());
        assertTrue(!Game.daily_puzzle.isDailyAvailable());
    }

    @Test
    public void reminderOnAPacksLogoPageOpensTheDailyPuzzle() {
        User.getInstance().getSpStats().setLogosSolved(12);
        LogoPageDriver pages = LogoPageDriver.play();
        // With the daily unlocked, opening a pack's first logo raises the reminder among the
        // activity's dialogs.
        pages.openLogo(0, 0);

        DialogFragment reminder = LogoPageDriver.dialog(pages.activityDialogs(), "daily_puzzle_reminder");
        assertTrue(MpDriver.text(reminder).contains("Daily Puzzle"));
        pages.tapDialog(reminder, ViewIds.toastButton);
        assertNotNull(LogoPageDriver.dialog(pages.activityDialogs(), DailyPuzzleDialog.TAG));
    }

    @Test
    public void lockedDailyShowsHowManyLogosAreStillNeeded() {
        User.getInstance().getSpStats().setLogosSolved(7);
        MainActivity activity = launchHome();
        MainFragment home = home(activity);
        assertEquals("Solve 3 more logos to unlock", home.dailyHintsText.getText().toString());

        click(home.dailyButton);
        // A locked daily opens no dialog; a toast gives the same 10 - 7 = 3 count as the home
        // text.
        run(300);
        assertNull(fragment(activity, DailyPuzzleDialog.TAG));
        assertTrue(toasts(activity), toasts(activity).contains("Solve 3 more logos to unlock the Daily Puzzle."));
    }

    @Test
    public void solvedDailyCountsDownAndTheNextLogoComesOnTheNextDay() {
        User.getInstance().getSpStats().setLogosSolved(12);
        MainActivity activity = launchHome();
        MainFragment home = home(activity);
        // Today's logo solved as the daily page saves it; the home screen follows by itself.
        GameProgress.solve(-1, 0, 1);
        // 600 ms let the home screen pick up the saved solve and start its countdown.
        run(600);

        long left = Game.daily_puzzle.getTimeUntilNextDaily();
        assertTrue(left > 0 && left <= Duration.ofDays(1).toMillis());
        assertEquals(View.VISIBLE, home.dailyShortTimerText.getVisibility());
        // The timer text is mm:ss, or hh:mm:ss with hours.
        assertTrue(home.dailyShortTimerText.getText().toString(), home.dailyShortTimerText.getText().toString().matches("(\\d\\d:)?\\d\\d:\\d\\d"));
        click(home.dailyButton);
        run(300);
        assertNull(fragment(activity, DailyPuzzleDialog.TAG));
        assertTrue(toasts(activity), toasts(activity).contains("The next Daily Puzzle is ready in "));

        // As if today had been opened yesterday: the countdown ends and the next logo in ORDER is today's.
        long today = AppPrefs.getDailyChallengeOpenDay();
        // Moving the open day back by one at index 0 ends the countdown, and the daily moves from
        // HALO at index 0 to PRISM at index 1.
        AppPrefs.setDailyChallengeOpen(today - 1, 0);
        run(600);
        assertEquals(View.GONE, home.dailyShortTimerText.getVisibility());
        assertEquals("Win 5 hints", home.dailyHintsText.getText().toString());
        assertEquals("PRISM", Game.daily_puzzle.getLogo().getName());

        // Opened two days ago at PRISM: the daily moves on by the two days passed.
        AppPrefs.setDailyChallengeOpen(today - 2, 1);
        // Index 1 plus two days gives index 3, ANCHOR; getLogo reads the stored day directly, so
        // no scheduler run is needed first.
        assertEquals("ANCHOR", Game.daily_puzzle.getLogo().getName());
    }
}
