/*
 * Tests in-app purchases from the store grid, the home remove-ads button and the play screen's
 * remove-ads dialog. BillingClient.setTestAnswer chooses the response code that every purchase
 * gets. With OK, hints must be added or ads turned off. With USER_CANCELED, nothing may change and
 * no toast may show. With ERROR, or with no answer set, a toast must tell the user and nothing is
 * bought. The @After resets the answer to null, which is the state purchaseErrorsAreTold relies on
 * for its first step.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.AppDriver.click;
import static testsupport.AppDriver.fragment;
import static testsupport.AppDriver.launchHome;
import static testsupport.AppDriver.run;
import static testsupport.AppDriver.visibleText;

import android.view.View;
import android.view.ViewGroup;

import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.views.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.dialogs.StoreScreen;
import app.resources.R;
import app.screen.ScreenInfo;
import app.util.AppPrefs;
import billing.BillingClient;

@RunWith(RobolectricTestRunner.class)
public class ActivityHostTest {

    @After
    public void storeUnavailableAgain() {
        // Null leaves no answer set, the state in which the home button reports that purchases are
        // not available.
        BillingClient.setTestAnswer(null);
    }

    /** Store grid, a hint pack, paid: the hints are added and the purchased dialog says so. */
    @Test
    public void buyHintsInStoreAddsHints() {
        // Set before launchHome, so the answer is in place for everything the launch starts.
        BillingClient.setTestAnswer(BillingClient.BillingResponseCode.OK);
        MainActivity activity = launchHome();
        // The hints before buying; the pack must add exactly 150.
        int hints = User.getInstance().getHints();

        click(gridItem(StoreScreen.open(activity), "150 Hints"));
        // Lets the purchase result and its dialog run on the main thread.
        run(500);

        assertEquals(hints + 150, User.getInstance().getHints());
        assertTrue(visibleText(StoreScreen.window(activity, "hints_purchased")).contains("150"));
    }

    /** Home screen "No ads", paid: ads are off (no interstitials, no banner) and the store no longer sells it. */
    @Test
    public void removeAdsFromHomeTurnsAdsOff() {
        BillingClient.setTestAnswer(BillingClient.BillingResponseCode.OK);
        MainActivity activity = launchHome();

        click(fragment(activity, MainActivity.MAIN_FRAGMENT_TAG).getView().findViewById(R.id.home_remove_ads_button));
        run(300);

        assertTrue(ScreenInfo.getInstance().isAdsRemoved());
        // Ad removal is checked in three places: the ScreenInfo flag, both ad switches in
        // ConfigManager, and the store grid.
        assertFalse(ConfigManager.getInstance().isInterstitialAdEnabled());
        assertFalse(ConfigManager.getInstance().isBannerAdEnabledV2());
        assertFalse(visibleText(StoreScreen.open(activity).findViewById(R.id.iapGrid)).contains("Remove Ads"));
    }

    /** Banner close, remove-ads dialog, the purchase cancelled in the store: nothing changes, nothing is said. */
    @Test
    public void cancelledRemoveAdsChangesNothing() {
        BillingClient.setTestAnswer(BillingClient.BillingResponseCode.USER_CANCELED);
        MainActivity activity = launchHome();
        // Reaches the remove-ads dialog through the play screen's removeAdsButton.
        click(fragment(activity, MainActivity.MAIN_FRAGMENT_TAG).getView().findViewById(R.id.play_button));
        run(500);
        click(fragment(activity, "PlayFragment").getView().findViewById(R.id.removeAdsButton));
        run(300);

        click(StoreScreen.window(activity, "remove_ads").findViewById(R.id.primaryButton));
        run(300);

        assertFalse(AppPrefs.getRemoveAds());
        assertTrue(ConfigManager.getInstance().isInterstitialAdEnabled());
        // No toast at all, because a cancel is silent, unlike ERROR.
        assertNull(ShadowToast.getLatestToast());
    }

    /** Store errors: no billing on the device, or a purchase that fails, are told to the user; nothing is bought. */
    @Test
    public void purchaseErrorsAreTold() {
        MainActivity activity = launchHome();
        click(fragment(activity, MainActivity.MAIN_FRAGMENT_TAG).getView().findViewById(R.id.home_remove_ads_button));
        // With no answer set, the home button reports at once, without a run, that purchases are
        // unavailable.
        assertEquals("Purchases are not available right now.", ShadowToast.getTextOfLatestToast());

        BillingClient.setTestAnswer(BillingClient.BillingResponseCode.ERROR);
        // Relaunched so that the ERROR answer is in effect.
        activity = launchHome();
        int hints = User.getInstance().getHints();
        click(gridItem(StoreScreen.open(activity), "50 Hints"));
        run(300);
        assertEquals("The purchase could not be completed.", ShadowToast.getTextOfLatestToast());
        // Hints and the remove-ads flag are unchanged after the failed purchase.
        assertEquals(hints, User.getInstance().getHints());
        assertFalse(AppPrefs.getRemoveAds());
    }

    /**
     * Finds a store grid cell by its visible text, and the AssertionError prints the whole grid's
     * text to show what was there. Matching uses contains, so the first cell whose text includes
     * the title wins; for example, "50 Hints" would also match a "150 Hints" cell that came first.
     */
    static View gridItem(View store, String title) {
        ViewGroup grid = store.findViewById(R.id.iapGrid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (visibleText(grid.getChildAt(i)).contains(title)) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no " + title + " in\n" + visibleText(grid));
    }
}
