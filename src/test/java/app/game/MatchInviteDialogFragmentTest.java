/*
 * Checks the incoming-invite dialog while the match list is shown. A guest SocketPlayer invites
 * the signed-in account, a dialog button is tapped, and the outcome is read both from the app's
 * screens and from the friend's socket events or the server's match list.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.AppDriver.launchHome;
import static testsupport.MpDriver.awaitDialog;
import static testsupport.MpDriver.awaitMatchList;
import static testsupport.MpDriver.clickText;
import static testsupport.MpDriver.find;
import static testsupport.MpDriver.openMultiplayer;
import static testsupport.MpDriver.pace;
import static testsupport.MpDriver.paceUntil;
import static testsupport.MpDriver.signedInAccount;
import static testsupport.MpDriver.text;

import androidx.recyclerview.widget.RecyclerView;

import com.telvevel.logocore.views.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.SocketPlayer;

@RunWith(RobolectricTestRunner.class)
public class MatchInviteDialogFragmentTest {

    /**
     * A friend's invite arrives while the match list is open; "Play now" joins the friend's
     * match, and when the friend then leaves before it starts, the wait screen says so.
     */
    @Test
    public void playNowJoinsAndTheOpponentLeavingCancels() {
        SocketPlayer me = signedInAccount();
        SocketPlayer friend = SocketPlayer.newGuest().connect();
        MainActivity activity = launchHome();
        openMultiplayer(activity);
        // The invite is sent only once the list is open, so the dialog that appears is the one
        // under test.
        awaitMatchList(activity);

        friend.invite(me.id);
        MatchInviteDialogFragment invite = awaitDialog(activity, MatchInviteDialogFragment.class, 10000);
        assertTrue(text(invite), text(invite).contains(friend.name));
        clickText(invite, "Play now");
        // Play now must put me in the friend's match, which then moves on to loading.
        JSONArray players = friend.await("matchJoined").optJSONArray("players");
        assertTrue(players.toString(), players.toString().contains("\"id\":\"" + me.id + "\""));
        friend.await("startLoading");

        // The friend leaves during loading, before the game starts.
        friend.send("leaveMatch", "{}");
        paceUntil("the cancel", () -> find(activity, MatchWaitFragment.class) != null
                && text(find(activity, MatchWaitFragment.class)).contains("Match cancelled"), 10000);
        // The cancel text also names who left.
        assertTrue(text(find(activity, MatchWaitFragment.class)).contains(friend.name + " left the match."));
    }

    /**
     * "Play later" keeps the request in the list and the match open; "Decline" rejects it, and the
     * friend hears so.
     */
    @Test
    public void playLaterKeepsTheInviteDeclineRejectsIt() {
        SocketPlayer me = signedInAccount();
        SocketPlayer friend = SocketPlayer.newGuest().connect();
        MainActivity activity = launchHome();
        openMultiplayer(activity);
        RecyclerView list = awaitMatchList(activity);

        friend.invite(me.id);
        clickText(awaitDialog(activity, MatchInviteDialogFragment.class, 10000), "Play later");
        pace(1000);
        // After a paced second the dialog is gone, while the request stays in the list.
        assertNull(find(activity, MatchInviteDialogFragment.class));
        // The stats row, the Requests header and the request.
        assertEquals(3, list.getAdapter().getItemCount());
        JSONObject later = me.get("matches").optJSONArray("data").optJSONObject(0);
        // The kept match is still open, waiting in the Requests group.
        assertEquals("Waiting", later.optString("status"));
        assertEquals("Requests", later.optString("group"));

        // A second invite from the same friend raises the dialog again.
        friend.invite(me.id);
        clickText(awaitDialog(activity, MatchInviteDialogFragment.class, 10000), "Decline");
        // The friend's socket hears the rejection, with its reason, the rejecting player and the
        // match status.
        JSONObject rejected = friend.await("matchRejected");
        assertEquals("playerReject", rejected.optString("reason"));
        assertEquals(me.id, rejected.optJSONObject("player").optString("id"));
        assertEquals("Rejected", rejected.optJSONObject("match").optString("status"));
        // Requests still counts one after the decline: the match kept earlier with Play later.
        assertEquals(1, me.get("matches").optJSONObject("groupCounts").optInt("Requests"));
    }
}
