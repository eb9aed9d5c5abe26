package app.drawer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.AppDriver.launchHome;
import static testsupport.AppDriver.run;

import com.telvevel.logocore.views.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dialogs.StoreScreen;
import app.hints.ReadyItem;
import app.sdk.AppSdk;
import testsupport.TestConfig;

@RunWith(RobolectricTestRunner.class)
public class FyberOffersTest {

    private final TestConfig offerWall = new TestConfig()
            .set("offerwall_enabled", true).set("fyber_app_id", "12345").set("fyber_security_token", "token");

    @After
    public void offerWallOff() {
        offerWall.restoreApp();
    }

    /**
     * With the offer wall on, the app starts the offer-wall SDK once its config is in and the store
     * lists "Complete offers"; the stand-in service has no offers, so the task is not ready.
     */
    @Test
    public void offerWallStartsAndIsListed() {
        offerWall.applyToApp();
        MainActivity activity = launchHome();
        run(500);

        assertTrue(AppSdk.instance != null && AppSdk.instance.started.get());
        StoreScreen.row(StoreScreen.open(activity), "Complete offers");
        assertFalse(((ReadyItem) activity.getTaskManager().getTask(10)).isReady());
    }
}
