package app.drawer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.AppDriver.launchHome;
import static testsupport.AppDriver.run;

import com.telvevel.logocore.views.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dialogs.StoreScreen;
import app.hints.ReadyItem;
import app.sdk.AppSdk;

@RunWith(RobolectricTestRunner.class)
public class FyberOffersTest {

    /**
     * With the offer wall on (as the shipped config serves it), the app starts the offer-wall SDK once its config is in and the store
     * lists "Complete offers"; the stand-in service has no offers, so the task is not ready.
     */
    @Test
    public void offerWallStartsAndIsListed() {
        MainActivity activity = launchHome();
        run(500);

        assertTrue(AppSdk.instance != null && AppSdk.instance.started.get());
        StoreScreen.row(StoreScreen.open(activity), "Complete offers");
        assertFalse(((ReadyItem) activity.getTaskManager().getTask(10)).isReady());
    }
}
