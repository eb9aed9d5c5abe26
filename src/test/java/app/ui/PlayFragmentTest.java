/*
 * Checks which cards the play screen shows for each mode. Modes 1 and 2 follow their play flags
 * and type ids, and the promo button opens a promo pack's logos directly. Config is written to the
 * ConfigManager instance before launch. It is reset after each test to 3 for primary flags and 0
 * for everything else, since the values outlive a test. openPlay clicks a button and waits for the
 * play fragment's view before returning its child manager, where the cards are found.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.AppDriver.click;
import static testsupport.AppDriver.fragment;
import static testsupport.AppDriver.launchHome;
import static testsupport.AppDriver.run;
import static testsupport.AppDriver.visibleText;
import static testsupport.AppDriver.waitUntil;

import androidx.fragment.app.FragmentManager;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.views.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.GameProgress;

@RunWith(RobolectricTestRunner.class)
public class PlayFragmentTest {

    @Before
    public void freshStart() {
        GameProgress.fresh();
    }

    @After
    public void restoreConfig() {
        // Resets every key the tests change; primary 3 is the default 1|2.
        ConfigManager config = ConfigManager.getInstance();
        config.setInt("primary_play_flags", 3);
        config.setInt("secondary_play_flags", 0);
        config.setInt("secondary_play_type_id", 0);
        config.setInt("promo_pid", 0);
        config.setInt("promo_expiration", 0);
    }

    /** Play (mode 1, default flags 1|2) shows the dashboard and the packs of the primary type. */
    @Test
    public void playShowsDashboardAndPacksOfPrimaryType() {
        MainActivity activity = launchHome();
        FragmentManager cards = openPlay(activity, ((MainFragment) fragment(activity, "MainFragment")).playButton);

        assertTrue(cards.findFragmentByTag("DashboardFragment") instanceof DashboardFragment);
        assertTrue(cards.findFragmentByTag("PacksFragment") instanceof PacksFragment);
        // Mode 1 uses type 1, Brands, whose packs show in the play screen's text together with the
        // dashboard's "Solved".
        assertEquals(1, Game.getTypeId());
        String text = visibleText(fragment(activity, "PlayFragment").getView());
        assertTrue(text, text.contains("Solved") && text.contains("Brands\n0/3\nPack 1\n0/5"));
    }

    /**
     * Flag 4 of a mode shows the pack types instead; the secondary button opens mode 2 with its own
     * flags and type.
     */
    @Test
    public void playModesOneAndTwoFollowTheirFlags() {
        ConfigManager config = ConfigManager.getInstance();
        // Primary 1|4 lists pack types; secondary 1|2, the same as the primary default, shows
        // packs of type 2, Food.
        config.setInt("primary_play_flags", 1 | 4);
        config.setInt("secondary_play_flags", 1 | 2);
        config.setInt("secondary_play_type_id", 2);
        MainActivity activity = launchHome();
        MainFragment home = (MainFragment) fragment(activity, "MainFragment");

        FragmentManager cards = openPlay(activity, home.playButton);
        assertTrue(cards.findFragmentByTag("PackTypesFragment") instanceof PackTypesFragment);
        String text = visibleText(fragment(activity, "PlayFragment").getView());
        assertTrue(text, text.contains("Brands") && text.contains("Food") && text.contains("Cars"));

        activity.onBackPressed();
        // Back returns home, where the secondary button is titled after type 2, "Play Food".
        assertEquals("Play Food", home.promoButton.getText().toString());
        cards = openPlay(activity, home.promoButton);
        assertTrue(cards.findFragmentByTag("PacksFragment") instanceof PacksFragment);
        assertEquals(2, Game.getTypeId());
    }

    /** While a promo pack runs, its button loads the pack's images and opens its logos (mode 5). */
    @Test
    public void promoButtonOpensLogosOfPromoPack() {
        ConfigManager config = ConfigManager.getInstance();
        config.setInt("promo_pid", 201);
        // Pack 201 is promoted, with an expiration of Integer.MAX_VALUE so it does not run out
        // during the test.
        config.setInt("promo_expiration", Integer.MAX_VALUE);
        MainActivity activity = launchHome();
        MainFragment home = (MainFragment) fragment(activity, "MainFragment");
        assertEquals("Pack 1", home.promoButton.getText().toString());

        click(home.promoButton);
        // Waits up to 10000 ms because the button first loads the pack's images before the logos
        // open.
        waitUntil("the promo pack's logos", () -> fragment(activity, "PlayFragment") != null
                && fragment(activity, "PlayFragment").getChildFragmentManager().findFragmentByTag("LogosFragment") != null, 10000);
        run(300);
        LogosFragment logos = (LogosFragment) fragment(activity, "PlayFragment").getChildFragmentManager().findFragmentByTag("LogosFragment");
        // The logos fragment receives pack 201 through its "packId" argument and shows all 5 of
        // its logos.
        assertEquals(201, logos.getArguments().getInt("packId"));
        assertEquals(5, logos.gridView.getCount());
    }

    /**
     * Clicks the given button, waits up to 5000 ms for the play fragment's view, runs 300 ms more,
     * and returns the child fragment manager that holds the cards.
     */
    private static FragmentManager openPlay(MainActivity activity, android.view.View button) {
        click(button);
        waitUntil("the play screen", () -> fragment(activity, "PlayFragment") != null
                && fragment(activity, "PlayFragment").getView() != null, 5000);
        run(300);
        return fragment(activity, "PlayFragment").getChildFragmentManager();
    }
}
