/*
 * Checks the multiplayer matches list against the socket server. One test builds a request, a
 * match in progress and a finished match through SocketPlayer clients before opening the screen.
 * It then checks row order and a row added by an invite that arrives while the list is open.
 * Another test feeds countMatchGroups a parsed response to see which groups get a footer. The last
 * sets and then updates the adapter's data directly. allRows gathers row text by scrolling each
 * position into view, since a RecyclerView only binds rows near what is on screen.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.AppDriver.launchHome;
import static testsupport.AppDriver.visibleText;
import static testsupport.MpDriver.awaitDialog;
import static testsupport.MpDriver.find;
import static testsupport.MpDriver.openMultiplayer;
import static testsupport.MpDriver.paceUntil;
import static testsupport.MpDriver.signedInAccount;

import androidx.recyclerview.widget.RecyclerView;

import com.telvevel.logocore.models.multiplayer.OpponentMatch;
import com.telvevel.logocore.models.responses.MatchesResponse;
import com.telvevel.logocore.views.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import app.core.GsonUtils;
import app.game.MatchInviteDialogFragment;
import app.matches.MatchesAdapter;
import app.resources.ViewIds;
import testsupport.SocketPlayer;

@RunWith(RobolectricTestRunner.class)
public class MatchesFragmentTest {

    /**
     * An account with a request, a match in progress and a finished one: the list shows the
     * stats row and the three groups; an invite arriving on the socket adds its row.
     */
    @Test
    public void listShowsStatsAndGroupsAndTakesInvitesFromTheSocket() {
        SocketPlayer me = signedInAccount();
        SocketPlayer friend = SocketPlayer.newGuest().connect();
        friend.invite(me.id);
        me.connect();
        me.invite(friend.id);
        // A random match against a stand-in player, left once started: the server plays it out.
        me.send("startMatchmaking", "{}");
        // The bot is whichever of the two joined players is not me; its name later locates the
        // finished match's row.
        org.json.JSONArray players = me.await("matchJoined").optJSONArray("players");
        String bot = players.optJSONObject(0).optString("id").equals(me.id)
                ? players.optJSONObject(1).optString("name") : players.optJSONObject(0).optString("name");
        me.await("startLoading");
        // Reporting 100 loading progress is what leads the server to send startGame.
        me.send("loadingProgress", "{\"progress\":100}");
        me.await("startGame");
        me.disconnect();

        MainActivity activity = launchHome();
        openMultiplayer(activity);
        RecyclerView list = activity.findViewById(ViewIds.matchesList);
        // Waits up to ten seconds for seven adapter items, headers and rows alike, before any text
        // is read.
        paceUntil("the matches", () -> list.isShown() && list.getAdapter().getItemCount() == 7, 10000);
        String shown = allRows(list);
        assertTrue(shown, shown.contains("Wins") && shown.contains("Losses") && shown.contains("Start game"));
        assertTrue(shown, shown.indexOf("Requests") < shown.indexOf("In progress")
                && shown.indexOf("In progress") < shown.indexOf("Finished"));
        // Requests sits after index 0, so a row comes before it, such as the stats row checked
        // above.
        assertTrue(shown, shown.indexOf("Requests") > 0);
        assertTrue(shown, shown.contains(friend.name) && shown.contains("Rematch"));
        // The bot match appears after the Finished header.
        assertTrue(shown, shown.indexOf(bot) > shown.indexOf("Finished"));

        SocketPlayer other = SocketPlayer.newGuest().connect();
        // The new guest is absent before its invite, so its row afterwards can only come from the
        // socket.
        assertFalse(allRows(list).contains(other.name));
        other.invite(me.id);
        awaitDialog(activity, MatchInviteDialogFragment.class, 10000);
        // Eight items: the invite adds exactly one row to the seven.
        paceUntil("the new request", () -> list.getAdapter().getItemCount() == 8, 5000);
        String after = allRows(list);
        assertTrue(after, after.contains(other.name));
        assertTrue(after, after.indexOf(other.name) < after.indexOf("In progress"));
    }

    /** A group gets its "view more" footer only where the server holds more than it sent. */
    @Test
    public void footerOnlyWhereTheServerHoldsMore() {
        // Requests reports 1 and sends 1, Progress reports 3 and sends 2, and Finished reports 0
        // and sends none.
        MatchesResponse response = GsonUtils.fromJson("{\"groupCounts\":{\"Requests\":1,\"Progress\":3,\"Finished\":0},"
                + "\"data\":[{\"id\":\"a\",\"group\":\"Requests\"},{\"id\":\"b\",\"group\":\"Progress\"},"
                + "{\"id\":\"c\",\"group\":\"Progress\"}]}", MatchesResponse.class);

        HashMap<String, Boolean> more = new MatchesFragment().countMatchGroups(response);

        assertEquals(false, more.get("Requests"));
        // Only Progress holds more on the server (3) than it sent (2), so only it maps to true.
        assertEquals(true, more.get("Progress"));
        assertEquals(false, more.get("Finished"));
    }

    /** A listed match that the socket updates is drawn with the new data. */
    @Test
    public void anUpdatedMatchIsDrawnWithItsNewData() {
        signedInAccount();
        MainActivity activity = launchHome();
        openMultiplayer(activity);
        RecyclerView list = activity.findViewById(ViewIds.matchesList);
        paceUntil("the list", list::isShown, 10000);
        MatchesAdapter adapter = (MatchesAdapter) list.getAdapter();
        // Replaces the adapter's data with a single requests match, passing null as the first
        // argument.
        adapter.setMatches(null, new ArrayList<>(Arrays.asList(GsonUtils.fromJson(match("a", "Ann"), OpponentMatch.class))));
        assertTrue(allRows(list), allRows(list).contains("Ann"));

        // Same id a with a new opponent name, so the existing row is redrawn with the new data
        // instead of a second row being added.
        adapter.updateMatch(GsonUtils.fromJson(match("a", "Cid"), OpponentMatch.class));
        String shown = allRows(list);
        assertTrue(shown, shown.contains("Cid") && !shown.contains("Ann"));
    }

    private static String match(String id, String opponent) {
        return "{\"id\":\"" + id + "\",\"group\":\"Requests\",\"status\":\"Waiting\","
                + "\"opponents\":[{\"id\":\"o" + id + "\",\"name\":\"" + opponent + "\",\"level\":1}]}";
    }

    /** The text of every row, scrolled into view one after the other. */
    private static String allRows(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // A short step lets the layout bind the row it scrolled to. If the holder is still
            // null, the row is skipped and its text is left out of the result.
            testsupport.AppDriver.step(50);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                out.append(visibleText(holder.itemView));
            }
        }
        return out.toString();
    }
}
