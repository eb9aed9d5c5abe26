/*
 * Checks the offer-wall path under Robolectric. The test launches the home activity, reads the
 * SDK's started flag, taps the store's offers row and cancels the started activity at once, then
 * compares the user's hint count with a baseline. An earned amount is set on the requester before
 * two more visits, so a single payout is seen across two returns.
 */
package app.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.AppDriver.awaitHome;
import static testsupport.AppDriver.cancelStartedActivity;
import static testsupport.AppDriver.click;
import static testsupport.AppDriver.launch;
import static testsupport.AppDriver.run;

import android.view.View;

import com.fyber.ads.OfferWallActivity;
import com.fyber.requesters.VirtualCurrencyRequester;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.views.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.dialogs.StoreScreen;
import app.sdk.AppSdk;

@RunWith(RobolectricTestRunner.class)
public class FyberOffersTest {

    /**
     * With the offer wall on (as the shipped config serves it), the app starts the offer-wall SDK once its config is in and the store's
     * "Complete offers" row opens the wall. Back from it with nothing earned pays nothing; coins
     * earned on the wall are paid as hints once.
     */
    @Test
    public void offerWallOpensAndPaysEarnedHintsOnce() {
        ActivityController<MainActivity> home = launch(MainActivity.class);
        MainActivity activity = awaitHome(home.get());
        run(500);
        // Read only after launch and half a second of looper time, so the SDK has had time to
        // start once its config is in.
        assertTrue(AppSdk.instance != null && AppSdk.instance.started.get());
        View store = StoreScreen.open(activity);
        // Baseline taken once the store is open; every later check is relative to it.
        int hints = User.getInstance().getHints();

        click(StoreScreen.row(store, "Complete offers"));
        // cancelStartedActivity takes the activity the tap started; its class name shows the row
        // opened the offer wall.
        assertEquals(OfferWallActivity.class.getName(), cancelStartedActivity(home).getComponent().getClassName());
        run(300);
        // A return with nothing earned leaves the count unchanged.
        assertEquals(hints, User.getInstance().getHints());

        // From here on, seven coins wait on the requester.
        VirtualCurrencyRequester.setTestEarned(7);
        // The first visit pays the 7 and the second finds the same total, so coins already paid
        // are not paid again.
        for (int visit = 0; visit < 2; visit++) {
            click(StoreScreen.row(store, "Complete offers"));
            cancelStartedActivity(home);
            run(300);
            assertEquals(hints + 7, User.getInstance().getHints());
        }
    }
}
