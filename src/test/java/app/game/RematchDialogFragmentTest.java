package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.AppDriver.launchHome;
import static testsupport.MpDriver.awaitDialog;
import static testsupport.MpDriver.awaitMatchList;
import static testsupport.MpDriver.clickOn;
import static testsupport.MpDriver.clickText;
import static testsupport.MpDriver.openMultiplayer;
import static testsupport.MpDriver.paceUntil;
import static testsupport.MpDriver.signedInAccount;
import static testsupport.MpDriver.text;
import static testsupport.MpDriver.withText;

import androidx.recyclerview.widget.RecyclerView;

import com.telvevel.logocore.views.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        JSONObject opponent = players.optJSONObject(0).optString("id").equals(me.id) ? players.optJSONObject(1) : players.optJSONObject(0);
        me.await("startLoading");
        me.send("loadingProgress", "{\"progress\":100}");
        me.await("startGame");
        me.disconnect();
        String name = opponent.optString("name");
        paceUntil("the match played out", () -> me.get("matches").optJSONObject("groupCounts").optInt("Finished") == 1, 5000);

        MainActivity activity = launchHome();
        openMultiplayer(activity);
        RecyclerView list = awaitMatchList(activity);
        paceUntil("the finished match", () -> withText(list, name) != null, 10000);
        clickOn(list, name);
        RematchDialogFragment history = awaitDialog(activity, RematchDialogFragment.class, 5000);
        paceUntil("the matches together", () -> text(history).contains("You lost"), 10000);
        assertTrue(text(history), text(history).contains(name) && text(history).contains("0 - 1"));

        clickText(history, "Rematch");
        MatchWaitFragment wait = awaitDialog(activity, MatchWaitFragment.class, 5000);
        assertTrue(text(wait), text(wait).contains("Waiting for " + name));
        paceUntil("the challenge", () -> me.get("matches/withOpponent/" + opponent.optString("id"))
                .optJSONArray("data").length() == 2, 10000);
        JSONObject rematch = me.get("matches/withOpponent/" + opponent.optString("id")).optJSONArray("data").optJSONObject(0);
        assertEquals("challenge", rematch.optString("type"));
        assertEquals(me.id, rematch.optString("createdBy"));
    }
}
