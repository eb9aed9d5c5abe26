/*
 * Drives the app end to end under Robolectric. It logs out, launches the main activity, signs in
 * through the home screen's log-in button, opens play, and slides out the leaderboard drawer with
 * the dashboard's left button. It then fetches the friends' stats itself, using the auth token
 * that sign-in stored. Every friend's name and solved count, plus the signed-in user's name, must
 * appear in the drawer's visible text. The order matters: the token exists only after sign-in, and
 * the drawer must be open and drawn before its text is read.
 */
package app.ui;

import static org.junit.Assert.assertTrue;
import static testsupport.AppDriver.awaitHome;
import static testsupport.AppDriver.click;
import static testsupport.AppDriver.fragment;
import static testsupport.AppDriver.launch;
import static testsupport.AppDriver.returnFromStartedActivity;
import static testsupport.AppDriver.run;
import static testsupport.AppDriver.runDrawing;
import static testsupport.AppDriver.visibleText;
import static testsupport.AppDriver.waitUntil;
import static testsupport.StandInApi.get;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.core.LoginHelper;
import app.resources.R;
import app.resources.ViewIds;
import app.util.AppPrefs;

import com.facebook.login.LoginManager;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.views.MainActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The leaderboard drawer of the play screen: the friends' scores from the stand-in server and the player's own. */
@RunWith(RobolectricTestRunner.class)
public class ScoreboardViewManagerTest {

    @Test
    public void theDrawerListsTheFriendsScoresFromTheServerAndThePlayersOwn() throws Exception {
        // Starting signed out means the session awaited below comes from pressing the log-in
        // button, not from a session left by an earlier test.
        LoginManager.getInstance().logOut();
        ActivityController<MainActivity> controller = launch(MainActivity.class);
        MainActivity activity = controller.get();
        awaitHome(activity);
        View home = fragment(activity, "MainFragment").getView();
        click(home.findViewById(R.id.log_in_button));
        // Hands back a result for the activity the click started. The signed-in check below then
        // polls for up to ten seconds.
        returnFromStartedActivity(controller);
        waitUntil("the Facebook session", LoginHelper::isSignedIn, 10000);
        run(300);

        click(home.findViewById(R.id.play_button));
        run(1000);
        Fragment play = fragment(activity, "PlayFragment");
        Fragment dashboard = play.getChildFragmentManager().findFragmentByTag("DashboardFragment");
        click(dashboard.getView().findViewById(ViewIds.leftBtnIcon));
        // Runs the looper with drawing for two seconds, so the drawer's views are laid out before
        // their text is read.
        runDrawing(activity, 2000);

        View drawer = play.getView().findViewById(ViewIds.leaderboardPanel);
        // Fetches the friends' stats with the token from sign-in, so the expected names and counts
        // follow whatever the server returns instead of fixed values.
        JSONArray friends = get("friends/spStats?authToken=" + AppPrefs.getAuthToken()).getJSONArray("data");
        // The first friend's name serves as the sign that the list has loaded. The full check
        // reads the text once, afterwards.
        waitUntil("the friends' scores", () -> visibleText(drawer).contains(friends.optJSONObject(0).optString("name")), 5000);
        String shown = visibleText(drawer);
        for (int i = 0; i < friends.length(); i++) {
            assertTrue(shown, shown.contains(friends.getJSONObject(i).getString("name")));
            // Each row must show its count in the form "12 solved" when spLogosSolved is 12.
            assertTrue(shown, shown.contains(friends.getJSONObject(i).getInt("spLogosSolved") + " solved"));
        }
        assertTrue(shown, shown.contains(User.getInstance().getName()));
    }
}
