/*
 * Tests the progress sync between the app and the server's gameData/kb store. When a signed-in
 * player starts the app, changes made on the server are merged in and local solves are sent up.
 * When the player leaves the app, a sync runs only if ScreenInfo marks new progress, and at most
 * three times. Each test begins from fresh progress and a logged-out Facebook session and signs in
 * through the home screen's login button. Syncs are counted through USER_SYNC_COMPLETED events on
 * RxBus.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.AppDriver.awaitHome;
import static testsupport.AppDriver.click;
import static testsupport.AppDriver.fragment;
import static testsupport.AppDriver.launch;
import static testsupport.AppDriver.returnFromStartedActivity;
import static testsupport.AppDriver.run;
import static testsupport.AppDriver.visibleText;
import static testsupport.AppDriver.waitUntil;
import static testsupport.StandInApi.post;

import android.view.View;

import app.core.LoginHelper;
import app.resources.R;
import app.screen.ScreenInfo;
import app.util.AppEvent;
import app.util.AppPrefs;
import app.util.RxBus;

import com.facebook.login.LoginManager;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.sync.KBGameData;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.views.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import testsupport.GameProgress;

/** The player's progress synced with the stand-in server (gameData/kb), and when a sync may go. */
@RunWith(RobolectricTestRunner.class)
public class SyncControllerTest {

    /**
     * Kept so a test can pause, stop or destroy the activity and launch again; launchHome replaces
     * both fields.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void newPlayer() {
        // Clears local progress and the Facebook login, so no test inherits a signed-in player
        // from an earlier one.
        GameProgress.fresh();
        LoginManager.getInstance().logOut();
    }

    private void launchHome() {
        controller = launch(MainActivity.class);
        activity = controller.get();
        awaitHome(activity);
    }

    private View home() {
        // Null while no home fragment is attached, for example between a destroy and the next
        // launch.
        return fragment(activity, "MainFragment") == null ? null : fragment(activity, "MainFragment").getView();
    }

    private void signInWithFacebook() {
        click(home().findViewById(R.id.log_in_button));
        // Finishes the login activity that the button started, so the sign-in can complete.
        returnFromStartedActivity(controller);
        waitUntil("the Facebook session", LoginHelper::isSignedIn, 10000);
        // A short extra run lets the main thread handle what follows the new session.
        run(300);
    }

    /**
     * One solved logo in the server's logo format, with one hint used and no clues.
     */
    private static JSONObject solvedLogo(int id, int packId) throws Exception {
        return new JSONObject().put("id", id).put("packId", packId).put("solved", true).put("hints", 1).put("clues", 0);
    }

    @Test
    public void whenASignedInPlayerStartsTheAppTheProgressSyncsBothWays() throws Exception {
        launchHome();
        signInWithFacebook();
        String session = AppPrefs.getAuthToken();
        GameProgress.solve(101, 0, 1);
        // Meanwhile, another device of the player solved a logo and spent 4 hints.
        User user = User.getInstance();
        // The hints before the other device spends any; the server copy is posted with 4 fewer
        // hints and 4 more spent, so the totals stay consistent.
        int hints = user.getHints();
        post("gameData/kb", new JSONObject().put("authToken", session)
                .put("data", new JSONObject().put("logos", new JSONArray().put(solvedLogo(1006, 102))))
                .put("user", new JSONObject().put("hints", hints - 4).put("hintsEarned", user.getHintsEarned())
                        .put("hintsSpent", user.getHintsSpent() + 4)));

        // The app is closed and started again.
        controller.pause().stop().destroy();
        // This second launch is what starts the start-up sync for the signed-in player.
        launchHome();

        // The other device's logo 1006 arriving shows the download side, and 1001 still being
        // solved shows that the merge kept local progress.
        waitUntil("the other device's logo", () -> KBGameData.getInstance().getLogosById().containsKey(1006), 15000);
        assertTrue(KBGameData.getInstance().getLogosById().get(1006).isSolved());
        assertTrue(KBGameData.getInstance().getLogosById().get(1001).isSolved());
        assertEquals(hints - 4, User.getInstance().getHints());
        // At once, home counts the solved logos of the packs as synced.
        int solved = 0;
        // Only packs that Game.packs returns are summed; the trailing slash keeps, for example, a
        // total of 1 from matching "Solved: 12/".
        for (Map.Entry<Integer, Integer> pack : KBGameData.calcPacksAnswersCounts().entrySet()) {
            solved += Game.packs.getPack(pack.getKey()) != null ? pack.getValue() : 0;
        }
        String count = "Solved: " + solved + "/";
        waitUntil(count, () -> visibleText(home()).contains(count), 5000);
        // Posting only the token reads back the server's stored data, and 1001 there shows the
        // upload side.
        String onServer = post("gameData/kb", new JSONObject().put("authToken", session)).getJSONObject("data").toString();
        assertTrue(onServer, onServer.contains("\"id\":1001"));
    }

    @Test
    public void leavingTheAppSyncsOnlyNewProgressAndAtMostThreeTimesInFiveMinutes() {
        launchHome();
        // Atomic, so the count written from the RxBus callback is seen by the waitUntil lambdas.
        AtomicInteger syncs = new AtomicInteger();
        RxBus.subscribe(this, AppEvent.class, event -> {
            if (event == AppEvent.USER_SYNC_COMPLETED) syncs.incrementAndGet();
        });
        try {
            // The login's own sync is the first of the three.
            signInWithFacebook();
            // The login triggers one sync, which counts as the first of the three allowed.
            waitUntil("the login's sync", () -> syncs.get() == 1, 10000);
            // Nothing has changed since the login sync, so leaving must not sync.
            leaveAndReturn();
            assertEquals(1, syncs.get());

            for (int expected = 2; expected <= 3; expected++) {
                // Marking progress as changed is what lets the next pause sync.
                ScreenInfo.getInstance().markChanged(true);
                // Copied into an effectively final local so the lambda can use it.
                int count = expected;
                controller.pause();
                waitUntil("sync " + count, () -> syncs.get() == count, 10000);
                controller.resume();
            }
            // A fourth change, but the limit of three syncs within five minutes keeps the count at
            // 3.
            ScreenInfo.getInstance().markChanged(true);
            leaveAndReturn();
            assertEquals(3, syncs.get());
        } finally {
            // Unsubscribed in finally, so this listener does not count syncs in later tests.
            RxBus.unsubscribe(this);
        }
    }

    private void leaveAndReturn() {
        controller.pause();
        // 1.5 seconds gives a sync time to complete and be counted, so an unchanged count means
        // none ran.
        run(1500);
        controller.resume();
        run(300);
    }
}
