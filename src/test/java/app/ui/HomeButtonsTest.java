/*
 * Checks that the home screen's buttons open their screens. Three buttons must each add a fragment
 * under their tag, with a view and of the expected class, within 5000 ms. The achievements test
 * signs in through the Google sign-in hub, returns the result to the activity, and then needs the
 * drawer button to start the Play Games achievements intent; the button is hidden before sign-in.
 * Sign-out runs at the start of that test and after every test, because the signed-in account
 * outlives a test.
 */
package app.ui;

import static testsupport.AppDriver.awaitHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.AppDriver.*;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.telvevel.logocore.views.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import app.core.LoginHelper;
import app.dialogs.PackTypeListDialog;
import app.dialogs.StatsDialog;
import app.dialogs.StoreDialog;
import app.resources.R;

/** The home screen's trophies, stats, hints-store and achievements buttons each open their screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeButtonsTest {

    /**
     * Clicks the button, waits up to 5000 ms for a fragment under the tag with a view, then
     * requires it to be an instance of the given class.
     */
    private static void assertOpens(MainActivity act, int button, String tag, Class<?> dialog) {
        click(fragment(act, "MainFragment").getView().findViewById(button));
        waitUntil(tag, () -> fragment(act, tag) != null && fragment(act, tag).getView() != null, 5000);
        assertTrue(dialog.isInstance(fragment(act, tag)));
    }

    @Test
    public void trophiesStatsAndHintsStoreButtonsOpenTheirDialogs() {
        MainActivity act = launchHome();
        assertOpens(act, R.id.badge_button, "trophy_dialog", PackTypeListDialog.class);
        assertOpens(act, R.id.button_home_stats, "stats", StatsDialog.class);
        assertOpens(act, R.id.feedback_button, StoreDialog.TAG, StoreDialog.class);
    }

    /** The sign-in stand-in keeps its account in a static, which outlives a test. */
    @After
    public void signOut() {
        GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
    }

    @Test
    public void achievementsButtonOfAGoogleSignedInPlayerOpensPlayGamesAchievements() {
        // Signing out first makes the hidden drawer button a fixed starting point, whatever an
        // earlier test left behind.
        signOut();
        // Launched through a controller rather than launchHome, because returnFromStartedActivity
        // takes the controller to return from the sign-in activity.
        ActivityController<MainActivity> controller = launch(MainActivity.class);
        MainActivity act = controller.get();
        awaitHome(act);
        View drawerButton = fragment(act, "MainFragment").getView().findViewById(R.id.drawer_button);
        assertEquals(View.GONE, drawerButton.getVisibility());

        click(fragment(act, "MainFragment").getView().findViewById(R.id.sign_up_button));
        // The sign-up click starts SignInHubActivity; returnFromStartedActivity returns that
        // started intent and comes back to the activity.
        assertEquals(SignInHubActivity.class.getName(), returnFromStartedActivity(controller).getComponent().getClassName());
        // Waits up to 10000 ms until both the login helper and the drawer button show the player
        // signed in.
        waitUntil("signed in with Google", () -> LoginHelper.isSignedIn() && drawerButton.getVisibility() == View.VISIBLE, 10000);

        click(drawerButton);
        run(200);
        // The achievements screen is started for a result, so it is read from the for-result queue
        // rather than the plain started-activity queue.
        Intent achievements = Shadows.shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", achievements.getAction());
    }
}
