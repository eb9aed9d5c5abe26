/*
 * Tests starting over from the settings dialog for a player signed in with Facebook. The test
 * signs in, solves logos locally and gives the server a solved logo of its own. It then taps the
 * settings view with the shareButton id and waits for the activity to finish. Afterwards it
 * expects a restart intent for the MainActivity named by its full class name, an empty local logo
 * list, a cleared auth token, and no logos left on the server under the old session.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testsupport.AppDriver.awaitHome;
import static testsupport.AppDriver.click;
import static testsupport.AppDriver.fragment;
import static testsupport.AppDriver.launch;
import static testsupport.AppDriver.returnFromStartedActivity;
import static testsupport.AppDriver.run;
import static testsupport.AppDriver.waitUntil;
import static testsupport.StandInApi.post;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.resources.R;
import app.resources.ViewIds;
import app.util.AppPrefs;

import com.facebook.login.LoginManager;
import com.telvevel.logocore.models.sync.KBGameData;
import com.telvevel.logocore.views.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import testsupport.GameProgress;

/** Starting over from the settings dialog: progress wiped here and on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountResetHelperTest {

    @Test
    public void resetFromSettingsWipesTheProgressHereAndOnTheServerAndRestartsTheApp() throws Exception {
        GameProgress.fresh();
        LoginManager.getInstance().logOut();
        ActivityController<MainActivity> controller = launch(MainActivity.class);
        MainActivity activity = controller.get();
        awaitHome(activity);
        View home = fragment(activity, "MainFragment").getView();
        click(home.findViewById(R.id.log_in_button));
        returnFromStartedActivity(controller);
        waitUntil("the Facebook session", LoginHelper::isSignedIn, 10000);
        // Kept so the server can be queried with the old session after the reset clears the local
        // token.
        String session = AppPrefs.getAuthToken();
        GameProgress.solve(101, 0, 2);
        // Gives the server progress of its own, so an empty result later shows that the server was
        // wiped, not just an account that never synced.
        post("gameData/kb", new JSONObject().put("authToken", session).put("data", new JSONObject().put("logos",
                new JSONArray().put(new JSONObject().put("id", 1001).put("packId", 101).put("solved", true)))));

        click(home.findViewById(R.id.gear_button));
        run(300);
        // The reset action is the settings dialog's view with the shareButton id.
        click(((DialogFragment) fragment(activity, "settings")).getDialog().findViewById(ViewIds.shareButton));
        // The reset ends by finishing the activity, and its restart intent is read afterwards.
        waitUntil("the restart", activity::isFinishing, 10000);

        Intent restart = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(restart);
        assertEquals(com.telvevel.game.MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(KBGameData.getInstance().getLogos().isEmpty());
        assertEquals("", AppPrefs.getAuthToken());
        // The old session can still read the server's store, and its logos array is empty.
        assertEquals(0, post("gameData/kb", new JSONObject().put("authToken", session))
                .getJSONObject("data").getJSONArray("logos").length());
    }
}
