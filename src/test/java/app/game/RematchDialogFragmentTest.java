/*
 * Drives the app end to end against the match server: a signed-in player starts a random match
 * over a raw socket and walks away, and the test then uses the UI to open the history with that
 * opponent and send a rematch. The test reads server state back through me.get (matches,
 * matches/withOpponent/<id>) and compares it with what the dialogs show. The steps must run in
 * this order, because each one waits on state that the step before it left on the server.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.AppDriver.click;
import static testsupport.AppDriver.launchHome;
import static testsupport.MpDriver.awaitDialog;
import static testsupport.MpDriver.awaitMatchList;
import static testsupport.MpDriver.clickOn;
import static testsupport.MpDriver.clickText;
import static testsupport.MpDriver.find;
import static testsupport.MpDriver.openMultiplayer;
import static testsupport.MpDriver.pace;
import static testsupport.MpDriver.paceUntil;
import static testsupport.MpDriver.signedInAccount;
import static testsupport.MpDriver.text;
import static testsupport.MpDriver.withText;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvevel.logocore.views.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.fragments.MPLogoFragment;
import app.resources.ViewIds;
import testsupport.SocketPlayer;

@RunWith(RobolectricTestRunner.class)
public class RematchDialogFragmentTest {

    /**
     * Tapping a finished match opens the history with that opponent (the server's matches with
     * them); "Rematch" there challenges the opponent again.
     */
    @Test
    public void historyWithOpponentListsTheMatchesAndRematches() {
        SocketPlayer me = signedInAccount();
        me.connect();
        // A random match against a stand-in player, left once started: the server plays it out.
        me.send("startMatchmaking", "{}");
        JSONArray players = me.await("matchJoined").optJSONArray("players");
        // The players array holds both sides in no fixed order, so the opponent is whichever
        // entry's id differs from this account's id; if entry 0 is this account, entry 1 is taken.
        JSONObject opponent = players.optJSONObject(0).optString("id").equals(me.id) ? players.optJSONObject(1) : players.optJSONObject(0);
        me.await("startLoading");
        // Full progress is reported before waiting for startGame, as a client would once it has
        // finished loading.
        me.send("loadingProgress", "{\"progress\":100}");
        me.await("startGame");
        // After the disconnect, the poll below waits for the Finished count to be exactly 1, so
        // the account must start with no finished matches.
        me.disconnect();
        String name = opponent.optString("name");
        paceUntil("the match played out", () -> me.get("matches").optJSONObject("groupCounts").optInt("Finished") == 1, 5000);

        MainActivity activity = launchHome();
        openMultiplayer(activity);
        RecyclerView list = awaitMatchList(activity);
        // The row can arrive after the list itself, so the list is polled for a row that carries
        // the opponent's name.
        paceUntil("the finished match", () -> withText(list, name) != null, 10000);
        clickOn(list, name);
        RematchDialogFragment history = awaitDialog(activity, RematchDialogFragment.class, 5000);
        // The dialog fills its matches after it opens, so the test waits for "You lost" rather
        // than for the dialog alone; "0 - 1" then shows that the abandoned match counted as a
        // loss.
        paceUntil("the matches together", () -> text(history).contains("You lost"), 10000);
        assertTrue(text(history), text(history).contains(name) && text(history).contains("0 - 1"));

        clickText(history, "Rematch");
        MatchWaitFragment wait = awaitDialog(activity, MatchWaitFragment.class, 5000);
        assertTrue(text(wait), text(wait).contains("Waiting for " + name));
        // Two entries with this opponent means the finished match plus the new challenge; index 0
        // is read as the challenge below, which assumes the newest entry comes first.
        paceUntil("the challenge", () -> me.get("matches/withOpponent/" + opponent.optString("id"))
                .optJSONArray("data").length() == 2, 10000);
        JSONObject rematch = me.get("matches/withOpponent/" + opponent.optString("id")).optJSONArray("data").optJSONObject(0);
        assertEquals("challenge", rematch.optString("type"));
        assertEquals(me.id, rematch.optString("createdBy"));

        // Left (once the wait screen has sent its challenge again) before the opponent comes, the
        // opponent plays its part alone; a rematch after that still starts with the opponent.
        pace(1000);
        click(wait.getDialog().findViewById(ViewIds.cancelButton));
        // The newest match must show the opponent's part as Finished before the second rematch, so
        // the game opened below belongs to a new match.
        paceUntil("the opponent's part", () -> me.get("matches/withOpponent/" + opponent.optString("id")).optJSONArray("data")
                .optJSONObject(0).optJSONArray("playerStats").toString().contains("Finished"), 10000);
        clickOn(list, name);
        clickText(awaitDialog(activity, RematchDialogFragment.class, 5000), "Rematch");
        // The limit is longer here because the opponent must accept and both sides must load
        // before MPLogoFragment has a view.
        paceUntil("the game", () -> find(activity, MPLogoFragment.class) != null
                && find(activity, MPLogoFragment.class).getView() != null, 30000);
        TextView opponentName = find(activity, MPLogoFragment.class).getView().findViewById(ViewIds.opponent_name_text);
        assertEquals(name, opponentName.getText().toString());
    }
}
