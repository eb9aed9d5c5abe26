/*
 * Checks that back on the home screen finishes the activity in two config states: nothing served,
 * then one cross-promo app served with the exit dialog disabled. Each state is served before its
 * own launchHome, and the @After restores the config.
 */
package app.ui;

import static org.junit.Assert.assertTrue;

import com.telvevel.logocore.views.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;
import testsupport.TestConfig;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    private final TestConfig served = new TestConfig();

    @After
    public void restore() {
        served.restore();
    }

    /**
     * Back on the home screen with no cross-promo apps served, or with our apps but the exit dialog
     * off: nothing to pop, no exit dialog, the app finishes.
     */
    @Test
    public void backOnHomeScreenFinishes() {
        served.serve();
        MainActivity activity = AppDriver.launchHome();

        activity.onBackPressed();

        assertTrue(activity.isFinishing());

        // The served promo list holds one enabled app, so the list is not empty; the exit dialog's
        // "enabled": false is what lets the activity finish.
        served.json("cross_promote_our_apps", "{\"enabled\": true, \"data\": [{\"package\": \"org.example.wordquiz\", \"name\": \"Word Quiz\", \"desc\": \"\", \"icon_url\": \"\", \"order\": 1}]}")
                .json("cross_promote_exit_dialog", "{\"enabled\": false}").serve();
        activity = AppDriver.launchHome();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
