/*
 * Exercises the invite-friends dialog against the server. The first test reads the shown link,
 * unpacks the deep link held in its link parameter, and has a second socket player join the match
 * it names. The second signs in on the Facebook tab, picks a listed friend and plays alone, then
 * queries the server for the match to check its state.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.AppDriver.awaitHome;
import static testsupport.AppDriver.click;
import static testsupport.AppDriver.fragment;
import static testsupport.AppDriver.launch;
import static testsupport.AppDriver.launchHome;
import static testsupport.AppDriver.returnFromStartedActivity;
import static testsupport.MpDriver.awaitDialog;
import static testsupport.MpDriver.awaitMatchList;
import static testsupport.MpDriver.clickOn;
import static testsupport.MpDriver.clickText;
import static testsupport.MpDriver.find;
import static testsupport.MpDriver.openMultiplayer;
import static testsupport.MpDriver.paceUntil;
import static testsupport.MpDriver.signedInAccount;
import static testsupport.MpDriver.text;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.telvevel.logocore.views.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.fragments.MPLogoFragment;
import app.resources.ViewIds;
import app.util.AppPrefs;
import testsupport.SocketPlayer;
import testsupport.StandInApi;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendsDialogTest {

    @After
    public void signOutOfFacebook() {
        // The stand-in's Facebook session is process-wide; a new process would start without it.
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * "Invite friends" makes a challenge on the server and shows its link; the link names that
     * match and its creator, and a friend who opens it can join the match.
     */
    @Test
    public void inviteLinkCarriesTheServersMatch() {
        SocketPlayer me = signedInAccount();
        MainActivity activity = launchHome();
        openMultiplayer(activity);
        clickOn(awaitMatchList(activity), "Invite friends");
        InviteFriendsDialog invite = awaitDialog(activity, InviteFriendsDialog.class, 5000);
        TextView link = invite.getDialog().findViewById(ViewIds.link_text);
        paceUntil("the link", () -> link.getText().toString().startsWith("http"), 10000);

        String shared = link.getText().toString();
        // The shared URL wraps the deep link in its link parameter; parsing twice reaches the
        // creator and match ids.
        assertTrue(shared, Uri.parse(shared).getQueryParameter("link") != null);
        Uri deepLink = Uri.parse(Uri.parse(shared).getQueryParameter("link"));
        assertEquals(me.id, deepLink.getQueryParameter("creator_id"));
        SocketPlayer friend = SocketPlayer.newGuest().connect();
        // Joining with that id must land in a match of the same id created by me, so the link
        // names a real server match.
        friend.send("joinMatch", "{\"matchId\":\"" + deepLink.getQueryParameter("match_id") + "\"}");
        JSONObject joined = friend.await("matchJoined");
        assertEquals(deepLink.getQueryParameter("match_id"), joined.optJSONObject("match").optString("id"));
        assertEquals(me.id, joined.optJSONObject("match").optString("createdBy"));
    }

    /**
     * The Facebook tab signs in (the guest's socket follows to the new account) and lists the
     * friends; picking one challenges them on the wait screen, and "Play alone" plays the match at
     * once against the computer.
     */
    @Test
    public void friendFromTheListIsChallengedAndPlayedAlone() throws Exception {
        signedInAccount();
        // Launched through a controller rather than launchHome, so the sign-in activity it starts
        // can be returned from.
        ActivityController<MainActivity> controller = launch(MainActivity.class);
        MainActivity activity = controller.get();
        awaitHome(activity);
        openMultiplayer(activity);
        clickOn(awaitMatchList(activity), "Invite friends");
        InviteFriendsDialog invite = awaitDialog(activity, InviteFriendsDialog.class, 5000);
        click(invite.getDialog().findViewById(ViewIds.facebook_tab));
        // The action button starts the sign-in activity, and returning from it completes the
        // sign-in.
        click(invite.getDialog().findViewById(ViewIds.action_button));
        returnFromStartedActivity(controller);
        paceUntil("the friends", () -> text(invite).contains("Robin Tate"), 10000);

        clickText(invite, "Robin Tate");
        MatchWaitFragment wait = awaitDialog(activity, MatchWaitFragment.class, 5000);
        assertTrue(text(wait), text(wait).contains("Waiting for Robin Tate"));
        // Play alone starts the match without waiting for the friend.
        clickText(wait, "Play alone");

        paceUntil("the game", () -> find(activity, MPLogoFragment.class) != null
                && find(activity, MPLogoFragment.class).getView() != null, 30000);
        View game = find(activity, MPLogoFragment.class).getView();
        assertEquals("Robin Tate", ((TextView) game.findViewById(ViewIds.opponent_name_text)).getText().toString());
        assertEquals("Computer", ((TextView) game.findViewById(ViewIds.opponent_score_text)).getText().toString());
        // The server plays it as a solo game of the signed-in account: only it plays now, the friend later.
        JSONObject match = StandInApi.get("matches/withOpponent/standin-player-1?authToken=" + AppPrefs.getAuthToken())
                .optJSONArray("data").optJSONObject(0);
        assertEquals("Progress", match.optString("status"));
        // Some player's stats must still read Waiting, since that side has yet to play.
        assertTrue(match.toString(), match.optJSONArray("playerStats").toString().contains("\"status\":\"Waiting\""));
    }
}
