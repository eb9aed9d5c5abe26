package app.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvevel.logocore.views.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.calvanix.ui.ExitDialog;
import testsupport.AppDriver;
import testsupport.TestConfig;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** Back on the home screen with no cross-promo apps: nothing to pop, no exit dialog, the app finishes. */
    @Test
    public void backOnHomeScreenFinishes() {
        MainActivity activity = AppDriver.launchHome();

        activity.onBackPressed();

        assertTrue(activity.isFinishing());
    }

    /** With cross-promo apps in the remote config, Back on the home screen opens the exit dialog instead. */
    @Test
    public void backOnHomeScreenWithOurAppsOpensExitDialog() throws JSONException {
        MainActivity activity = AppDriver.launchHome();
        AppDriver.waitUntil("the remote config", () -> activity.configLoaded, 10000);
        JSONObject apps = new JSONObject().put("enabled", true).put("data", new JSONArray().put(new JSONObject()
                .put("package", "com.example.other").put("name", "Other game").put("desc", "Another quiz")
                .put("icon_url", System.getProperty("standin.url") + "cdn/icons/other.png").put("order", 1)));
        activity.getCalvaNixHelper().configure(new TestConfig()
                .set("cross_promote_our_apps", apps).set("cross_promote_exit_dialog", apps));

        activity.onBackPressed();
        AppDriver.step(50);

        assertFalse(activity.isFinishing());
        assertTrue(AppDriver.fragment(activity, "enter_ad") instanceof ExitDialog);
    }
}
