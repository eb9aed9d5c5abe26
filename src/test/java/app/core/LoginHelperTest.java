/*
 * Tests signing in, the server session it produces, and signing out. Logins start from the home
 * button, the store's earn-hints rows or the settings dialog. returnFromStartedActivity completes
 * the provider activity that the click started, and cancelStartedActivity backs out of it.
 * LoginHelper.isSignedIn turns true once the server's auth answers with a token, which is kept in
 * AppPrefs. Server state is read back through StandInApi's get, post and status with that token,
 * so each test can check both sides. The tests also cover an account's progress coming back on a
 * second install, a session ended on the server, cancelled logins and a failing auth URL.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.AppDriver.awaitHome;
import static testsupport.AppDriver.cancelStartedActivity;
import static testsupport.AppDriver.click;
import static testsupport.AppDriver.fragment;
import static testsupport.AppDriver.launch;
import static testsupport.AppDriver.returnFromStartedActivity;
import static testsupport.AppDriver.run;
import static testsupport.AppDriver.visibleText;
import static testsupport.AppDriver.waitUntil;
import static testsupport.StandInApi.get;
import static testsupport.StandInApi.post;
import static testsupport.StandInApi.status;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.SessionExpiredDialog;
import app.resources.R;
import app.resources.ViewIds;
import app.screen.ScreenInfo;
import app.util.ApiUrls;
import app.util.AppPrefs;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.views.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testsupport.GameProgress;

/**
 * Sign-in from the home screen, the store and the settings, through the Facebook and Google
 * stand-ins to the stand-in server's auth; log out; the session-expired dialog and the other auth
 * error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest {

    /**
     * Set by each launchHome and kept so a test can pause, resume or destroy the activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void signedOutProviders() {
        // The provider stand-ins keep their signed-in account in statics, which outlive a test.
        LoginManager.getInstance().logOut();
        // Signs the Google provider out too, so neither provider starts a test signed in.
        GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
    }

    private void launchHome() {
        controller = launch(MainActivity.class);
        activity = controller.get();
        awaitHome(activity);
    }

    private View home() {
        // Null while no home fragment is attached.
        return fragment(activity, "MainFragment") == null ? null : fragment(activity, "MainFragment").getView();
    }

    private void signInWithFacebook() {
        click(home().findViewById(R.id.log_in_button));
        // Checks that the click started the Facebook activity, then completes it.
        assertEquals(FacebookActivity.class.getName(), returnFromStartedActivity(controller).getComponent().getClassName());
        // Signed in only once the server's auth has answered, within 10 seconds.
        waitUntil("the Facebook session", LoginHelper::isSignedIn, 10000);
        run(300);
    }

    /** The store's earn-hints row of a task, found by its title; null when the store does not list it. */
    private View storeRow(String title) {
        // Opens the store from home's feedback button only the first time; later calls reuse the
        // open dialog.
        if (fragment(activity, "StoreDialog") == null) {
            click(home().findViewById(R.id.feedback_button));
            run(300);
        }
        RecyclerView list = ((DialogFragment) fragment(activity, "StoreDialog")).getDialog().findViewById(ViewIds.earnList);
        // Scrolls each position into view, because a RecyclerView has children only for laid-out
        // rows, and searches those children after every scroll. Returns the first row whose text
        // contains the title, or null once all positions have been tried.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            run(100);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (visibleText(list.getChildAt(i)).contains(title)) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    @Test
    public void facebookLoginFromHomeSignsInShowsTheUserAndPaysTheLoginTaskOnce() throws Exception {
        launchHome();
        // A signed-out home screen shows the login buttons.
        assertEquals(View.VISIBLE, home().findViewById(R.id.login_buttons).getVisibility());

        signInWithFacebook();

        assertEquals("facebook", AppPrefs.getAuthVia());
        // The server's user for the new token must carry a Facebook id.
        JSONObject serverUser = get("user?authToken=" + AppPrefs.getAuthToken());
        assertFalse(serverUser.isNull("facebookUserId"));
        run(500);
        // After a run, the home screen shows the name the server holds for the player.
        assertTrue(visibleText(home()), visibleText(home()).contains(serverUser.optString("name")));
        assertEquals(View.GONE, home().findViewById(R.id.login_buttons).getVisibility());

        // Before anything is claimed, both login tasks are listed.
        assertNotNull(storeRow("Sign in with Google"));
        int hints = User.getInstance().getHints();
        click(storeRow("Log in with Facebook"));
        run(300);
        // Claiming adds exactly ConfigManager's hints for login.
        assertEquals(hints + ConfigManager.getInstance().getHintsForLogin(), User.getInstance().getHints());
        // Claimed, the task leaves the store, and so does the other login task: one login pays.
        assertNull(storeRow("Log in with Facebook"));
        assertNull(storeRow("Sign in with Google"));
    }

    /** A first install of the account solved the logos 1001-1003 (pack 1); a second install starts fresh. */
    private static void accountSolvedThreeLogos(String via, String token) throws Exception {
        // Builds solved entries for logos 1001, 1002 and 1003, all in pack 101.
        JSONArray logos = new JSONArray();
        for (int id = 1001; id <= 1003; id++) logos.put(new JSONObject().put("id", id).put("packId", 101).put("solved", true));
        // Auths with the via and token the test's later login relies on, so that login reaches
        // this account; spStats records 3 solved at level 2 with a score of 20.
        String session = post("auth", new JSONObject().put("via", via).put("token", token)
                .put("user", new JSONObject().put("spStats", new JSONObject().put("level", 2).put("logosSolved", 3).put("score", 20))))
                .getString("authToken");
        post("gameData/kb", new JSONObject().put("authToken", session).put("data", new JSONObject().put("logos", logos)));
        // Local progress is wiped, as on a second install.
        GameProgress.fresh();
    }

    /** The solved logos that the signed-in account still holds on the server. */
    private static int solvedOnServer() throws Exception {
        // Posting just the token reads back the account's stored data.
        JSONArray logos = post("gameData/kb", new JSONObject().put("authToken", AppPrefs.getAuthToken())).getJSONObject("data").getJSONArray("logos");
        int solved = 0;
        for (int i = 0; i < logos.length(); i++) if (logos.getJSONObject(i).optBoolean("solved")) solved++;
        // Fails unless the three solves posted by accountSolvedThreeLogos are still on the server.
        assertTrue("the account keeps its progress", solved >= 3);
        return solved;
    }

    @Test
    public void aSecondInstallLoggingInToTheAccountGetsItsProgressBack() throws Exception {
        accountSolvedThreeLogos("facebook", "local-test-facebook-token");
        launchHome();

        signInWithFacebook();

        int solved = get("user?authToken=" + AppPrefs.getAuthToken()).getJSONObject("spStats").getInt("logosSolved");
        assertTrue(solved >= 3);
        // The app's user takes its solved count from the server.
        assertEquals(solved, User.getInstance().getSpStats().getLogosSolved());
        // The solved logos come back in the same run, on the home screen and the packs list.
        int logos = solvedOnServer();
        // The home count must match the server's count in this run, without a restart.
        waitUntil("the account's solved logos at home", () -> visibleText(home()).contains("Solved: " + logos + "/"), 10000);
        click(home().findViewById(R.id.play_button));
        run(300);
        String packs = visibleText(fragment(activity, "PlayFragment").getView());
        // Pack 1 has five logos, so min caps the expected count; with 3 solved on the server, the
        // test expects "Pack 1\n3/5".
        assertTrue(packs, packs.contains("Pack 1\n" + Math.min(logos, 5) + "/5"));
    }

    @Test
    public void googleSignInFromTheStoreTaskSignsInWithTheServer() throws Exception {
        accountSolvedThreeLogos("google", "local-test-google-auth-code");
        launchHome();

        // The store's Google row starts the sign-in directly.
        click(storeRow("Sign in with Google"));
        // Confirms that the Google sign-in activity was started, then completes it.
        assertEquals(SignInHubActivity.class.getName(), returnFromStartedActivity(controller).getComponent().getClassName());
        waitUntil("the Google session", LoginHelper::isSignedIn, 10000);

        assertEquals("google", AppPrefs.getAuthVia());
        assertTrue(LoginHelper.isLoggedIn());
        assertFalse(get("user?authToken=" + AppPrefs.getAuthToken()).isNull("googleUserId"));
        assertTrue(activity.getSharedPreferences("ehopts", 0).getBoolean("51_comp", false));
        // Once signed in with Google, home shows the drawer button and the name the server holds
        // for the user.
        waitUntil("the user and the achievements button at home", () -> home().findViewById(R.id.drawer_button).getVisibility() == View.VISIBLE
                && visibleText(home()).contains(User.getInstance().getName()), 5000);
        int logos = solvedOnServer();
        waitUntil("the account's solved logos at home", () -> visibleText(home()).contains("Solved: " + logos + "/"), 10000);
    }

    @Test
    public void aReturningPlayerLogsOutFromSettingsEndingTheSessionOnTheServer() throws Exception {
        launchHome();
        signInWithFacebook();
        // The app is closed and started again, signed in.
        controller.pause().stop().destroy();
        // The relaunch restores the session from storage, with no login click.
        launchHome();
        waitUntil("the returning player at home", () -> home().findViewById(R.id.login_buttons).getVisibility() == View.GONE, 10000);
        // The token after the relaunch, kept to check that it is ended on the server.
        String facebookSession = AppPrefs.getAuthToken();

        click(home().findViewById(R.id.gear_button));
        run(300);
        // Logging out uses the settings dialog's buttonLogOut.
        click(((DialogFragment) fragment(activity, "settings")).getDialog().findViewById(ViewIds.buttonLogOut));
        waitUntil("the logout", () -> !LoginHelper.isSignedIn(), 10000);
        run(300);

        // The Facebook SDK's token is cleared as well.
        assertNull(AccessToken.getCurrentAccessToken());
        // Logout leaves a different token in AppPrefs, which the server accepts with 200, while
        // the old token now gets 401.
        assertNotEquals(facebookSession, AppPrefs.getAuthToken());
        assertEquals(401, status("user?authToken=" + facebookSession));
        assertEquals(200, status("user?authToken=" + AppPrefs.getAuthToken()));
        assertEquals(View.VISIBLE, home().findViewById(R.id.login_buttons).getVisibility());
    }

    @Test
    public void anExpiredSessionShowsTheSessionExpiredDialogAndTheFacebookLoginGetsANewOne() throws Exception {
        launchHome();
        signInWithFacebook();
        String expired = AppPrefs.getAuthToken();
        // Ends the session on the server while the app still holds it.
        post("deauth", new JSONObject().put("authToken", expired));

        // Progress made, then the app goes to the background: the sync meets the ended session.
        ScreenInfo.getInstance().markChanged(true);
        // With a change marked, the pause syncs, and the server rejects the ended session.
        controller.pause();
        waitUntil("the session-expired dialog", () -> fragment(activity, "session_expired") != null, 10000);
        // The dialog shows and the stored token is cleared.
        assertEquals("", AppPrefs.getAuthToken());

        // Back in the app, the still valid Facebook login gets a new session.
        controller.resume();
        // On resume, the still valid Facebook login gets a new session without a click.
        waitUntil("a new session", () -> LoginHelper.isSignedIn() && !expired.equals(AppPrefs.getAuthToken()), 10000);
        assertEquals(200, status("user?authToken=" + AppPrefs.getAuthToken()));
        SessionExpiredDialog dialog = (SessionExpiredDialog) fragment(activity, "session_expired");
        View facebookButton = dialog.getDialog().findViewById(R.id.facebook_button);
        // The dialog stays up with its Facebook button, and pressing it closes the dialog.
        assertEquals(View.VISIBLE, facebookButton.getVisibility());
        click(facebookButton);
        run(300);
        assertNull(fragment(activity, "session_expired"));
    }

    @Test
    public void cancelledLoginsLeaveThePlayerSignedOut() {
        launchHome();

        click(home().findViewById(R.id.log_in_button));
        // Cancels the Facebook activity after checking that it was the one started.
        assertEquals(FacebookActivity.class.getName(), cancelStartedActivity(controller).getComponent().getClassName());
        // A second of running, so any sign-in that did happen would show.
        run(1000);
        click(home().findViewById(R.id.gear_button));
        run(300);
        click(((DialogFragment) fragment(activity, "settings")).getDialog().findViewById(ViewIds.buttonGoogleLogin));
        assertEquals(SignInHubActivity.class.getName(), cancelStartedActivity(controller).getComponent().getClassName());
        run(1000);

        // Neither provider nor the server counts the player as signed in.
        assertFalse(LoginHelper.isFacebookLoggedIn());
        assertFalse(LoginHelper.isGoogleLoggedIn());
        assertEquals("", AppPrefs.getAuthToken());
        assertEquals(View.VISIBLE, home().findViewById(R.id.login_buttons).getVisibility());
    }

    @Test
    public void aServerErrorOnLoginShowsItsMessageAndLeavesThePlayerSignedOut() {
        launchHome();
        String authUrl = ApiUrls.authUrl;
        // A suffixed auth URL makes the server auth fail after the Facebook step succeeds.
        ApiUrls.authUrl = authUrl + "-unavailable";
        try {
            click(home().findViewById(R.id.log_in_button));
            returnFromStartedActivity(controller);
            String message = activity.getString(R.string.server_error);
            // The error shows as a fragment tagged with the server_error message text.
            waitUntil("the error message", () -> fragment(activity, message) != null, 10000);
        } finally {
            // Restored in finally, so later tests can reach auth.
            ApiUrls.authUrl = authUrl;
        }
        assertFalse(LoginHelper.isSignedIn());
        assertEquals("", AppPrefs.getAuthToken());
        // The Facebook token survives; only the server session is missing.
        assertNotNull(AccessToken.getCurrentAccessToken());
    }
}
