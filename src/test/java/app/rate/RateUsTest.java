/*
 * Drives the rate-us prompt end to end under Robolectric. Each test opens the prompt from one
 * entry point: the home button, settings, the automatic helper call, or the correct-answer dialog.
 * It then clicks a dialog button and checks the started intent, the helper's rated flag and the
 * private "rate_us" preferences. Config values go through TestConfig before launch and are
 * restored after every test, so none reach the next test. Mode 3 replaces the AlertDialog with a
 * fragment tagged "rate_us_dialog", whose star, rate and action views are clicked in that order.
 */
package app.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testsupport.AppDriver.*;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.views.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import adapters.LogoPageDriver;
import app.resources.R;
import app.resources.ViewIds;
import testsupport.GameProgress;
import testsupport.TestConfig;

/** The rate-us prompt: its triggers, the dialogs by mode, where their buttons lead, and its show rules. */
@RunWith(RobolectricTestRunner.class)
public class RateUsTest {
    private final TestConfig served = new TestConfig();

    @After
    public void restore() {
        served.restore();
    }

    /**
     * Polls for up to 3000 ms until the newest AlertDialog is a RateUsDialog and is showing; the
     * type check keeps an earlier, unrelated dialog from being returned and clicked.
     */
    private static AlertDialog shownRateDialog() {
        waitUntil("rate us dialog", () -> ShadowAlertDialog.getLatestAlertDialog() instanceof RateUsDialog
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 3000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void assertStorePageOpened(MainActivity act) {
        Intent store = Shadows.shadowOf(act).getNextStartedActivity();
        assertNotNull(store);
        assertEquals("market://details?id=" + act.getPackageName(), store.getDataString());
    }

    @Test
    public void homeRateButtonOpensTheRateDialogWhoseRateButtonOpensTheStorePage() {
        MainActivity act = launchHome();
        View rateButton = fragment(act, "MainFragment").getView().findViewById(R.id.rate_us_button);
        assertEquals(View.VISIBLE, rateButton.getVisibility());

        click(rateButton);
        AlertDialog dialog = shownRateDialog();
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));

        // Rating both sets the helper's flag and writes "rated_us" to the "rate_us" preferences,
        // so the two are checked separately.
        assertStorePageOpened(act);
        assertTrue(act.getRateUsHelper().isRated());
        assertTrue(act.getSharedPreferences("rate_us", Context.MODE_PRIVATE).getBoolean("rated_us", false));
        // The home rate button is hidden only after scheduler time runs, so 1000 ms pass before
        // its visibility is read.
        run(1000);
        assertEquals(View.GONE, rateButton.getVisibility());
    }

    @Test
    public void settingsRateUsSendFeedbackOpensTheSupportMail() {
        MainActivity act = launchHome();
        click(fragment(act, "MainFragment").getView().findViewById(R.id.gear_button));
        // The settings screen is a fragment tagged "settings" whose view may not exist right after
        // the click, hence the wait on both the fragment and its view.
        waitUntil("settings dialog", () -> fragment(act, "settings") != null && fragment(act, "settings").getView() != null, 5000);
        View rateButton = fragment(act, "settings").getView().findViewById(ViewIds.rateUsButton);
        assertEquals(View.VISIBLE, rateButton.getVisibility());

        click(rateButton);
        // The neutral button is the send-feedback choice; as the assertion below shows, it also
        // counts as rated.
        click(shownRateDialog().getButton(AlertDialog.BUTTON_NEUTRAL));

        Intent mail = Shadows.shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail subject only has to start with the contact string, so text appended after it
        // does not matter.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(act.getString(R.string.contact)));
        assertTrue(act.getRateUsHelper().isRated());
    }

    @Test
    public void starsDialogWithFiveStarsOpensTheStorePageAndAwardsTheIncentiveHints() {
        // Mode 3 shows the stars fragment; the incentive is enabled with amount 3, so the expected
        // hint gain is exactly 3.
        served.set("rate_us_mode", 3).set("rate_us_incentive_enabled", true).set("rate_us_incentive_amount", 3).serve();
        MainActivity act = launchHome();
        // The hint count is read after launch, so hints granted at startup do not count toward the
        // expected gain.
        int hints = User.getInstance().getHints();

        click(fragment(act, "MainFragment").getView().findViewById(R.id.rate_us_button));
        waitUntil("stars dialog", () -> fragment(act, "rate_us_dialog") != null && fragment(act, "rate_us_dialog").getView() != null, 3000);
        View stars = fragment(act, "rate_us_dialog").getView();
        click(stars.findViewById(ViewIds.star_5));
        click(stars.findViewById(ViewIds.rate_button));
        click(stars.findViewById(ViewIds.action_button));

        assertStorePageOpened(act);
        assertTrue(act.getRateUsHelper().isRated());
        // The award is checked only after 3200 ms of scheduler time, well after the store page has
        // opened.
        run(3200);
        assertEquals(hints + 3, User.getInstance().getHints());
    }

    @Test
    public void starsBelowTheMinimumRatingLeadToTheFeedbackMailNotTheStore() {
        // No minimum rating is served, so two stars fall below the app's minimum; the support
        // address is served so the mailto URI can be matched exactly.
        served.set("rate_us_mode", 3).set("support_email", "help@example.org").serve();
        MainActivity act = launchHome();

        click(fragment(act, "MainFragment").getView().findViewById(R.id.rate_us_button));
        waitUntil("stars dialog", () -> fragment(act, "rate_us_dialog") != null && fragment(act, "rate_us_dialog").getView() != null, 3000);
        View stars = fragment(act, "rate_us_dialog").getView();
        click(stars.findViewById(ViewIds.star_2));
        click(stars.findViewById(ViewIds.rate_button));
        // A low rating already marks the prompt rated but starts nothing, as the null next
        // activity shows; the mail opens only from the action button.
        assertTrue(act.getRateUsHelper().isRated());
        assertEquals(null, Shadows.shadowOf(act).getNextStartedActivity());

        click(stars.findViewById(ViewIds.action_button));
        Intent mail = Shadows.shadowOf(act).getNextStartedActivity();
        assertEquals("mailto:help@example.org", mail.getDataString());
    }

    /** The automatic prompt after a solve: waits, the first-show progress, and the show limit. */
    @Test
    public void automaticPromptKeepsItsWaitAndShowLimit() {
        // Session gates are zeroed and the session window is widened, so only the first wait, the
        // show-on progress, the interval and the limit decide; the first wait is set long so a
        // just-installed app is still inside it.
        served.set("rate_us_session_min_count", 0).set("rate_us_session_min_wait", 0)
                .set("rate_us_session_max_time_interval", 100000).set("rate_us_delay_show", 0.0)
                .set("rate_us_min_wait", 3600).set("rate_us_show_on_progress", 30)
                .set("rate_us_show_interval", 0).set("rate_us_show_limit", 1).serve();
        MainActivity act = launchHome();
        RateUsHelper helper = act.getRateUsHelper();

        // Just installed: not before the first wait is over, unless the player reaches the show-on progress.
        assertFalse(helper.showDialogIfReady(5));
        // Progress 30 equals rate_us_show_on_progress and shows the dialog despite the first wait,
        // while 5 did not.
        assertTrue(helper.showDialogIfReady(30));
        // The negative button dismisses without rating, so later automatic calls stay possible.
        click(shownRateDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(helper.isRated());

        // Shown once, within the limit: again; after that, the limit is reached.
        assertTrue(helper.showDialogIfReady(31));
        click(shownRateDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        // With one show counted, the limit of 1 still allowed the show at 31; at two shows, 32 is
        // refused, and the stored counter reads 2.
        assertFalse(helper.showDialogIfReady(32));
        assertEquals(2, act.getSharedPreferences("rate_us", Context.MODE_PRIVATE).getInt("rate_us_times_shown", 0));
    }

    @Test
    public void solvingALogoOffersRateUsInTheCorrectAnswerDialog() {
        // Fresh progress keeps logo (0, 0) unsolved, so typing its name is a first solve that
        // raises the correct-answer dialog.
        GameProgress.fresh();
        served.set("rate_us_session_min_count", 0).set("rate_us_session_min_wait", 0)
                .set("rate_us_session_max_time_interval", 100000).set("rate_us_min_wait", 0).serve();
        LogoPageDriver page = LogoPageDriver.play();
        MainActivity act = page.activity;
        page.openLogo(0, 0);

        page.type(page.page().logo.getName().replace(" ", ""));
        waitUntil("correct answer dialog", () -> LogoPageDriver.dialog(page.pagerDialogs(), "CorrectAnswerDialog") != null, 5000);
        // The rate button sits in the correct-answer dialog, which is looked up among the pager's
        // dialogs rather than the activity's.
        View rateButton = LogoPageDriver.dialog(page.pagerDialogs(), "CorrectAnswerDialog").getDialog().findViewById(ViewIds.rateUsButton);
        assertEquals(View.VISIBLE, rateButton.getVisibility());

        click(rateButton);
        click(shownRateDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertStorePageOpened(act);
    }
}
