/*
 * Robolectric tests of AdManager's interstitial pacing, store rewarded videos and the remove-ads
 * prompt. Pacing times are static fields on AdManager and persist across tests in one process, so
 * tests reset them and the @After clears them together with the no-fill switch on MaxRewardedAd.
 * Most tests launch the app and wait for ads to load; the last builds a bare FragmentActivity and
 * calls AdManager's callbacks directly. Checks read the player's hints, AppPrefs counters and
 * dialogs found by tag.
 */
package ads.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.AppDriver.click;
import static testsupport.AppDriver.fragment;
import static testsupport.AppDriver.launchHome;
import static testsupport.AppDriver.run;
import static testsupport.AppDriver.waitUntil;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.views.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import app.core.SessionTracker;
import app.core.TutorialHelper;
import app.dialogs.StoreScreen;
import app.resources.R;
import app.util.AppPrefs;
import app.util.ViewUtils;
import testsupport.MpDriver;
import testsupport.TestConfig;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /**
     * Runs after every test so a no-fill setting or recent ad time cannot leak into the next.
     */
    @After
    public void fillAgain() {
        MaxRewardedAd.setNoFill(false);
        noAdsForLong();
    }

    /** Pacing state as if no ad had been seen for a long time (it is process-wide, like the app's). */
    private static void noAdsForLong() {
        // Time 0 lies far before now, so no pacing rule blocks.
        AdManager.lastLogoAdTime = 0;
        AdManager.lastInterstitialViewTime = 0;
        AdManager.lastRewardedVideoTime = 0;
    }

    /**
     * Interstitial pacing from the config: the logo interval (an equal gap still waits), the minimum
     * delay after the last interstitial, the wait after a rewarded video; testing mode overrides all.
     */
    @Test
    public void canShowAdFollowsThePacingConfig() {
        // The served values last until restore in the finally block, which runs even when an
        // assert fails.
        TestConfig pacing = new TestConfig().set("interstitial_ad_interval", 100)
                .set("interstitial_ad_min_delay", 50).set("interstitial_rv_wait_time", 20).serve();
        try {
            launchHome();
            int now = ViewUtils.currentUnixTimeSeconds();
            // A gap of exactly 100, equal to the interval, still blocks and 101 passes, so the
            // logo gap must exceed the interval.
            AdManager.lastLogoAdTime = now - 100;
            assertFalse(AdManager.canShowAd());
            AdManager.lastLogoAdTime = now - 101;
            assertTrue(AdManager.canShowAd());

            // The minimum delay works the other way at the edge: 49 blocks and 50 passes, so a gap
            // equal to the delay is enough.
            AdManager.lastInterstitialViewTime = now - 49;
            assertFalse(AdManager.canShowAd());
            AdManager.lastInterstitialViewTime = now - 50;
            assertTrue(AdManager.canShowAd());

            // The rewarded-video wait has the same edge: 19 blocks, 20 passes.
            AdManager.lastRewardedVideoTime = now - 19;
            assertFalse(AdManager.canShowAd());
            AdManager.lastRewardedVideoTime = now - 20;
            assertTrue(AdManager.canShowAd());

            // A logo ad time of now (gap 0) would block, yet testing mode lets canShowAd pass.
            AdManager.lastLogoAdTime = now;
            AppPrefs.setShowAdsForTesting(true);
            assertTrue(AdManager.canShowAd());
        } finally {
            pacing.restore();
        }
    }

    /** Store, "Watch a video": the video plays, the hints are paid and the hints-earned dialog says so. */
    @Test
    public void watchVideoInStorePaysHints() {
        MainActivity activity = launchHome();
        // Waits up to 20000 for a loaded video, then records the balance so the payout is measured
        // from it.
        waitUntil("a rewarded video", () -> activity.getAdManager().isRewardedVideoReady(), 20000);
        int hints = User.getInstance().getHints();

        click(StoreScreen.row(StoreScreen.open(activity), "Watch a video"));
        run(500);

        // One video pays one hint, which the dialog also states.
        assertEquals(hints + 1, User.getInstance().getHints());
        // The hints-earned dialog is registered in the activity's manager.
        Fragment earned = fragment(activity, "hints_earned");
        assertNotNull("hints-earned dialog", earned);
        assertTrue(MpDriver.text((DialogFragment) earned).contains("1 hint"));
    }

    /** No video to be had: the cancel dialog; once the network fills again, a video gets ready without a new tap. */
    @Test
    public void noVideoShowsCancelDialogAndReloads() {
        MaxRewardedAd.setNoFill(true);
        MainActivity activity = launchHome();
        // Gives the first load attempts time to come back empty before the tap.
        run(6000);
        int hints = User.getInstance().getHints();

        click(StoreScreen.row(StoreScreen.open(activity), "Watch a video"));

        // The cancel dialog is a platform AlertDialog, which ShadowAlertDialog keeps as the latest
        // shown.
        AlertDialog cancel = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(cancel != null && cancel.isShowing());
        assertEquals("Video not available", Shadows.shadowOf(cancel).getTitle().toString());
        // No video, no hints.
        assertEquals(hints, User.getInstance().getHints());
        MaxRewardedAd.setNoFill(false);
        // Filling again makes a video ready on its own, with no further tap.
        waitUntil("a reloaded video", () -> activity.getAdManager().isRewardedVideoReady(), 20000);
    }

    /**
     * Play shows the banner; opening a pack shows an interstitial once the interval has passed, and
     * after the second interstitial ever the remove-ads prompt follows.
     */
    @Test
    public void packOpenShowsInterstitialThenRemoveAdsPrompt() {
        MainActivity activity = launchHome();
        TutorialHelper.setTutorialDisabled(activity, "tutorial");
        // With one interstitial already counted, the one shown on pack open is the second, which
        // brings the prompt.
        AppPrefs.setInterstitialAdsShown(1);
        waitUntil("an interstitial", () -> activity.getAdManager().isInterstitialReady(), 20000);
        // Pacing is cleared after the load wait so canShowAd allows the interstitial when the pack
        // opens.
        noAdsForLong();

        click(fragment(activity, MainActivity.MAIN_FRAGMENT_TAG).getView().findViewById(R.id.play_button));
        run(500);
        Fragment play = fragment(activity, "PlayFragment");
        assertEquals(View.VISIBLE, play.getView().findViewById(R.id.adView).getVisibility());
        ListView packs = play.getChildFragmentManager().findFragmentByTag("PacksFragment").getView().findViewById(R.id.packsList);
        packs.performItemClick(packs.getChildAt(0), 0, 0);
        run(500);

        // The counter reaches 2 at once, but the prompt appears only after the delay.
        assertEquals(2, AppPrefs.getInterstitialAdsShown());
        assertNull(fragment(activity, "remove_ads"));
        run(2000);
        assertNotNull("remove-ads prompt", fragment(activity, "remove_ads"));
    }

    /** Only the second interstitial ever, closed, brings the remove-ads prompt (2 s later); not the first or the third. */
    @Test
    public void removeAdsPromptOnlyAfterTheSecondInterstitial() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdManager ads = new AdManager(activity, new SessionTracker(null));
        // Three display and close cycles; only the second leaves the prompt, which is dismissed so
        // it cannot be found in the next cycle.
        for (int shown = 1; shown <= 3; shown++) {
            ads.onInterstitialDisplayed();
            ads.onInterstitialClosed();
            // 2500 covers the 2 s delay before the prompt.
            run(2500);
            Fragment prompt = fragment(activity, "remove_ads");
            assertEquals("after interstitial " + shown, shown == 2, prompt != null);
            if (prompt != null) {
                ((DialogFragment) prompt).dismissAllowingStateLoss();
            }
        }
    }
}
