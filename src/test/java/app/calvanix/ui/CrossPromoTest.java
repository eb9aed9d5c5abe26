/*
 * Launches the home screen and checks each cross-promotion surface against the served remote
 * config: which rows and buttons appear, what they read, and which store link a tap starts. Taps
 * are checked through the shadow activity's queue of started intents, read one at a time by
 * nextStarted. Dialogs are found by fragment tag, with dialogView waiting for each to have a view.
 * The enter-ad tests write their own config through the TestConfig field before launching, and the
 * @After hook puts the served config back.
 */
package app.calvanix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.AppDriver.*;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.telvevel.logocore.views.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.resources.R;
import app.resources.ViewIds;
import testsupport.TestConfig;

/**
 * Cross-promotion of the studio's other apps, fed by the cross_promote_* keys of the served remote
 * config (the shipped file, or a test's own): the home screen's strip, our-apps button and list,
 * the sister-app button, the enter ad and the exit dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class CrossPromoTest {
    /**
     * Base URL that each ad's creative image points at, on the local server whose port is read
     * from the standin.port system property.
     */
    private static final String CDN = "http://127.0.0.1:" + System.getProperty("standin.port") + "/cdn/promo/";

    /**
     * Per-test config override: json(...).serve() publishes a changed cross_promote_* key, and
     * restore() undoes it.
     */
    private final TestConfig served = new TestConfig();

    /**
     * Runs after every test, passed or failed, so one test's enter-ad config does not carry over
     * into the next.
     */
    @After
    public void restore() {
        served.restore();
    }

    /**
     * Waits up to 5000 ms until the fragment with this tag exists and has inflated its view. It
     * looks the tag up again on each check because the fragment is added some time after the tap.
     */
    private static View dialogView(MainActivity act, String tag) {
        waitUntil(tag, () -> fragment(act, tag) != null && fragment(act, tag).getView() != null, 5000);
        return fragment(act, tag).getView();
    }

    /**
     * Each call takes one intent off the shadow activity's queue, so two taps need two calls. It
     * fails the test when nothing was started instead of returning null.
     */
    private static Intent nextStarted(MainActivity act) {
        Intent intent = Shadows.shadowOf(act).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    @Test
    public void homeScreenShowsOurAppsStripAndButtonWhoseListOpensTheStore() {
        MainActivity act = launchHome();
        View home = fragment(act, "MainFragment").getView();

        // The strip lists the apps in their config order.
        ViewGroup strip = ((ViewGroup) home.findViewById(R.id.our_apps_container)).findViewById(ViewIds.LIST);
        // The strip fills after the home screen shows, so the test waits for its third row before
        // reading the labels.
        waitUntil("the strip", () -> strip.getChildCount() == 3, 5000);
        assertEquals("Word Quiz\nFlag Quiz\nMovie Quiz\n", visibleText(strip));
        // Index 1 is the second app in config order, so the store link must carry that app's
        // package.
        click(strip.getChildAt(1));
        // Only the prefix is checked here. The list dialog's link below is compared whole.
        assertTrue(nextStarted(act).getDataString().startsWith("market://details?id=org.example.flagquiz&referrer=utm_source%3Dcp_our_apps"));

        View ourAppsButton = home.findViewById(R.id.show_our_apps_button);
        assertEquals(View.VISIBLE, ourAppsButton.getVisibility());
        click(ourAppsButton);
        ListView list = dialogView(act, "our_apps").findViewById(ViewIds.LIST);
        assertEquals(3, list.getCount());
        // performItemClick calls the list's item-click listener as a tap on row 0 would.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The referrer is URL-encoded (%3D is '=' and %26 is '&'). It carries the source, this
        // app's package as medium, and dialog as content.
        assertEquals("market://details?id=org.example.wordquiz&referrer=utm_source%3Dcp_our_apps%26utm_medium%3D"
                + act.getPackageName() + "%26utm_content%3Ddialog", nextStarted(act).getDataString());
    }

    @Test
    public void sisterAppButtonOpensTheSisterAppStorePage() {
        MainActivity act = launchHome();
        View sister = fragment(act, "MainFragment").getView().findViewById(R.id.sister_app_button);
        assertEquals(View.VISIBLE, sister.getVisibility());
        // trim() drops whitespace around the text collected from the button.
        assertEquals("Play Word Quiz", visibleText(sister).trim());

        click(sister);
        // Compared whole: unlike the list dialog's link, it ends after the medium and has no
        // content part.
        assertEquals("market://details?id=org.example.wordquiz&referrer=utm_source%3Dsister_app_btn%26utm_medium%3D" + act.getPackageName(),
                nextStarted(act).getDataString());
    }

    @Test
    public void backOnTheHomeScreenOpensTheExitDialogWhoseStayKeepsAndExitFinishesTheGame() {
        MainActivity act = launchHome();

        // Back opens the exit dialog under the same enter_ad tag the enter ad uses, so the
        // instanceof check tells the two apart.
        act.onBackPressed();
        View exit = dialogView(act, "enter_ad");
        assertTrue(fragment(act, "enter_ad") instanceof ExitDialog);
        // It is drawn in the exit dialog's own theme.
        TypedValue background = new TypedValue();
        ((ExitDialog) fragment(act, "enter_ad")).getDialog().getContext().getTheme()
                .resolveAttribute(android.R.attr.windowBackground, background, true);
        // A transparent window background shows the dialog's context uses its own theme and not
        // the activity's.
        assertEquals(android.R.color.transparent, background.resourceId);
        assertTrue(visibleText(exit).startsWith("More games from us\n"));
        GridView apps = exit.findViewById(R.id.apps_grid);
        assertEquals(3, apps.getCount());
        // A null view is enough, since performItemClick still passes position 0 to the grid's
        // item-click listener.
        apps.performItemClick(null, 0, 0);
        assertTrue(nextStarted(act).getDataString().startsWith("market://details?id=org.example.wordquiz&referrer=utm_source%3Dcp_exit_dialog"));

        click(exit.findViewById(R.id.stay_button));
        run(200);
        // After Stay, the fragment is gone and the activity is not finishing; Exit, below,
        // finishes it.
        assertNull(fragment(act, "enter_ad"));
        assertFalse(act.isFinishing());

        act.onBackPressed();
        // Back again opens a new exit dialog, so dialogView waits for that fragment instead of
        // reusing the closed one.
        click(dialogView(act, "enter_ad").findViewById(R.id.exit_button));
        assertTrue(act.isFinishing());
    }

    /**
     * Builds the cross_promote_enter_ad JSON for a 320×50 banner. A non-empty limits string is
     * placed just before data and must end with a comma, as "\"show_daily_limit\":1," does.
     */
    private static String enterAd(String limits, String ads) {
        return "{\"enabled\":true,\"format\":\"banner\",\"width\":320,\"height\":50," + limits + "\"data\":[" + ads + "]}";
    }

    /**
     * One ad with a single creative at CDN + "ad<id>.png". A non-empty extra goes before the
     * closing brace and must start with a comma.
     */
    private static String ad(int id, String pkg, String extra) {
        return "{\"id\":" + id + ",\"package\":\"" + pkg + "\",\"creatives\":[\"" + CDN + "ad" + id + ".png\"]" + extra + "}";
    }

    @Test
    public void enterAdShowsTheFirstUnexpiredAdWhoseClickOpensTheStore() {
        // Epoch seconds one minute before now, so ad 1 has already expired when the config is
        // read.
        long past = System.currentTimeMillis() / 1000 - 60;
        served.json("cross_promote_enter_ad", enterAd("",
                ad(1, "org.example.old", ",\"order\":0,\"expire_time\":" + past) + "," + ad(2, "org.example.puzzle", ",\"order\":1"))).serve();
        MainActivity act = launchHome();

        View banner = dialogView(act, "enter_ad");
        // Ad 1 sorts first by order but has expired, so the dialog's current ad must be ad 2.
        assertEquals(2, ((BaseAdDialog) fragment(act, "enter_ad")).adData.getCurrentAd().getId());
        click(banner.findViewById(R.id.ad_image));
        assertTrue(nextStarted(act).getDataString().startsWith("market://details?id=org.example.puzzle&referrer=utm_source%3Dcp_enter_ad"));
    }

    @Test
    public void enterAdIsNotShownAgainOnceTheDailyLimitIsReached() {
        served.json("cross_promote_enter_ad", enterAd("\"show_daily_limit\":1,", ad(3, "org.example.puzzle", ""))).serve();
        MainActivity act = launchHome();
        click(dialogView(act, "enter_ad").findViewById(R.id.close_button));
        run(200);
        // The show count sits in the cross_promo preferences file, so the second launch reads the
        // same value.
        SharedPreferences prefs = act.getSharedPreferences("cross_promo", Context.MODE_PRIVATE);
        assertEquals(1, prefs.getInt("cp_enter_ad_show_count_today", 0));

        // The next start the same day.
        MainActivity again = launchHome();
        // Gives an enter ad a second to appear. With one show already counted against a limit of
        // one, none should.
        run(1000);
        assertNull(fragment(again, "enter_ad"));
    }
}
