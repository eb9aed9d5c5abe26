/*
 * Exercises the ways into multiplayer end to end: guest login with the server's match settings,
 * unlocking multiplayer by solving logos, opening an invite by link or by push notification, and a
 * link to a match the server no longer has. Each test starts the app through AppDriver, reaches
 * multiplayer screens and dialogs through MpDriver, and uses SocketPlayer as the other player,
 * speaking the socket protocol directly. The invite tests create the match with
 * createChallengeRequest before the app opens, so the match already exists when the app fetches
 * it.
 */
package app.multiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.AppDriver.awaitHome;
import static testsupport.AppDriver.fragment;
import static testsupport.AppDriver.launchHome;
import static testsupport.AppDriver.launchWith;
import static testsupport.AppDriver.open;
import static testsupport.MpDriver.awaitDialog;
import static testsupport.MpDriver.clickText;
import static testsupport.MpDriver.find;
import static testsupport.MpDriver.openMultiplayer;
import static testsupport.MpDriver.paceUntil;
import static testsupport.MpDriver.signedInAccount;
import static testsupport.MpDriver.text;
import static testsupport.MpDriver.unlockMultiplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;
import com.telvevel.logocore.helpers.thirdparty.firebase.FirebaseServiceListener;
import com.telvevel.logocore.views.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adapters.LogoPageDriver;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import app.fragments.MatchesFragment;
import app.game.InfoDialogFragment;
import app.resources.R;
import app.resources.ViewIds;
import app.game.LoginDialogFragment;
import app.game.MatchInviteDialogFragment;
import app.game.MatchWaitFragment;
import app.settings.MatchSettings;
import app.util.AppPrefs;
import app.util.MpPreferences;
import socket.SocketManager;
import testsupport.GameProgress;
import testsupport.SocketPlayer;

@RunWith(RobolectricTestRunner.class)
public class MPFeaturesHelperTest {

    /**
     * No session yet: the multiplayer screen asks to log in; as a guest the app gets a session,
     * its socket logs in with it, the server's match timing is taken over and the list shows.
     */
    @Test
    public void guestLoginConnectsSocketAndTakesServerSettings() {
        unlockMultiplayer();
        // All four timings are zeroed first, so the positive values checked later can only have
        // come from the server.
        MatchSettings.getInstance().setRoundTime(0);
        MatchSettings.getInstance().setRoundTransitionTime(0);
        MatchSettings.getInstance().setAnswerDisplayTime(0);
        MatchSettings.getInstance().setRoundMaxScore(0);
        MainActivity activity = launchHome();

        Fragment screen = openMultiplayer(activity);
        LoginDialogFragment login = awaitDialog(activity, LoginDialogFragment.class, 5000);
        // With no session, the login dialog comes first; choosing guest is what produces the auth
        // token checked below.
        clickText(login, "Play as guest");
        paceUntil("the match list", () -> find(activity, MatchesFragment.class) != null
                && find(activity, MatchesFragment.class).getView() != null, 15000);
        // The socket can connect after the list appears, so it is polled on its own.
        paceUntil("the socket", () -> SocketManager.getInstance().getSocket() != null
                && SocketManager.getInstance().getSocket().connected(), 10000);
        // The question time being above zero is the signal that the server's settings have
        // replaced the zeros set above.
        paceUntil("the server's settings", () -> MatchSettings.getInstance().getQuestionTimeSeconds() > 0, 5000);

        assertTrue(AppPrefs.getAuthToken().length() > 0);
        // MatchesFragment must sit inside the screen returned by openMultiplayer, not be added
        // somewhere else.
        assertTrue(find(activity, MatchesFragment.class).getParentFragment() == screen);
        // The stand-in's settings: 10 s to answer, 4 s round info, 2 s answer display, 20 points.
        assertEquals(10, MatchSettings.getInstance().getQuestionTimeSeconds());
        assertEquals(4, MatchSettings.getInstance().getRoundTimeSeconds());
        assertEquals(2, MatchSettings.getInstance().getRoundDelaySeconds());
        assertEquals(20, MatchSettings.getInstance().getMaxPointsPerLogo());
        // The offset to the server clock (seconds on the server) is kept for the match times.
        assertTrue(MpPreferences.getPreferences().contains("server_time_difference"));
        // The offset is only bounded, not fixed, because it depends on when the server's reply
        // arrives.
        assertTrue(Math.abs(MpPreferences.getServerTimeDifference()) < 5000);
    }

    /** Solving the served unlock count of logos (5) through the play screens unlocks multiplayer; its button opens it. */
    @Test
    public void solvingLogosUnlocksMultiplayer() {
        // Starts from no progress so that multiplayer begins locked.
        GameProgress.fresh();
        LogoPageDriver page = LogoPageDriver.play();
        MainActivity activity = page.activity;
        // Earlier logos of pack 101 are marked solved directly, so that answering the logo opened
        // below is what reaches the unlock count.
        GameProgress.solve(101, 0, 4);
        page.openLogo(0, 4);
        // Spaces are removed from the logo's name before it is typed, so the answer is entered
        // without spaces.
        page.type(page.page().logo.getName().replace(" ", ""));
        page.tapDialog(LogoPageDriver.dialog(page.pagerDialogs(), "CorrectAnswerDialog"), ViewIds.nextButton);
        // The correct-answer dialog sits in the pager and the pack-complete dialog in the
        // activity, so each is looked up in its own list before its button is tapped.
        page.tapDialog(LogoPageDriver.dialog(page.activityDialogs(), "pack_complete"), ViewIds.continueButton);
        // Presses back once per failed poll, stepping out of nested screens until MainFragment has
        // a view; returning true first avoids one back press too many.
        paceUntil("the home screen", () -> {
            if (fragment(activity, "MainFragment").getView() != null) return true;
            activity.onBackPressed();
            return false;
        }, 10000);

        assertEquals(View.GONE, activity.findViewById(R.id.multiplayer_unlock_text).getVisibility());
        TextView button = activity.findViewById(R.id.multiplayer_button);
        int background = ((GradientDrawable) button.getBackground()).getColor().getDefaultColor();
        // A contrast ratio of at least 3 between the label and the button background is what this
        // test takes as the unlocked look.
        assertTrue("the unlocked label reads", ColorUtils.calculateContrast(button.getCurrentTextColor(), background) >= 3);
        assertTrue(openMultiplayer(activity).getView() != null);
        // No achievement may still be queued after the unlock.
        assertTrue(app.core.AchievementDetector.pending.isEmpty());
    }

    /**
     * An invite link (as shared from the invite dialog) opens the app: the invite is fetched once
     * the socket is up and shown; playing it opens the multiplayer screen on the creator's match.
     */
    @Test
    public void inviteLinkOpensInviteAndJoinsTheCreatorsMatch() {
        signedInAccount();
        SocketPlayer creator = SocketPlayer.newGuest().connect();
        creator.send("createChallengeRequest", "{}");
        JSONObject request = creator.await("challengeRequestCreated");

        // The creator's match id and the creator's own id are exactly the two values the link
        // carries.
        MainActivity activity = openLink(request.optString("matchId"), request.optString("creatorId"));
        MatchInviteDialogFragment invite = awaitDialog(activity, MatchInviteDialogFragment.class, 15000);
        assertTrue(text(invite), text(invite).contains(creator.name));
        clickText(invite, "Play now");

        JSONObject joined = creator.await("opponentJoined");
        // The app must join the creator's own match, shown by the joined match id equalling the
        // requested one.
        assertEquals(request.optString("matchId"), joined.optJSONObject("match").optString("id"));
        MatchWaitFragment wait = awaitDialog(activity, MatchWaitFragment.class, 5000);
        assertTrue(text(wait), text(wait).contains(creator.name));
        assertNotNull(fragment(activity, "MPPlayFragment"));
        // The "starting your match" dialog has gone with the screen up.
        InfoDialogFragment starting = find(activity, InfoDialogFragment.class);
        // The starting dialog may be gone entirely, present without a dialog, or present but
        // hidden; any of the three passes.
        assertTrue(starting == null || starting.getDialog() == null || !starting.getDialog().isShowing());
    }

    /** A pushed invite is posted as a notification; tapping it opens the app on the invite. */
    @Test
    public void tappedInviteNotificationShowsTheInvite() {
        signedInAccount();
        SocketPlayer creator = SocketPlayer.newGuest().connect();
        creator.send("createChallengeRequest", "{}");
        JSONObject request = creator.await("challengeRequestCreated");
        Map<String, String> push = new HashMap<>();
        push.put("type", "matchInvite");
        // The data field is a JSON string with creator and match objects, assembled by hand with
        // the creator's real id and name so the invite shown can be checked against them.
        push.put("data", "{\"creator\":{\"id\":\"" + creator.id + "\",\"name\":\"" + creator.name + "\",\"picture\":\"\"},"
                + "\"match\":{\"id\":\"" + request.optString("matchId") + "\",\"createdBy\":\"" + creator.id + "\"}}");
        // Delivers the push straight to the messaging service, as if Firebase had received it;
        // exactly one notification must result.
        Robolectric.setupService(FirebaseServiceListener.class).onMessageReceived(new RemoteMessage(push, null));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = Shadows.shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());

        // The notification's content intent is a PendingIntent; launching MainActivity with its
        // saved intent stands for the tap.
        MainActivity activity = open(MainActivity.class, Shadows.shadowOf(posted.get(0).contentIntent).getSavedIntent()).get();
        // The wait is long because the app must start, connect its socket and fetch the invite
        // before the dialog appears.
        MatchInviteDialogFragment invite = awaitDialog(activity, MatchInviteDialogFragment.class, 30000);
        assertTrue(text(invite), text(invite).contains(creator.name));
    }

    /** A link to a match the server no longer has: the server's error is shown as it words it. */
    @Test
    public void linkToAGoneMatchShowsTheServersError() {
        signedInAccount();
        // The creator never connects; only its id is needed to build the link.
        SocketPlayer creator = SocketPlayer.newGuest();

        MainActivity activity = openLink("m0gone", creator.id);
        // The stand-in's friendlyMessage for fetchMatchInvite of an unknown match.
        String message = "This match is no longer available.";
        // The error is found as a fragment whose tag is the message text itself, so the wording
        // must match exactly.
        paceUntil("the error", () -> fragment(activity, message) != null, 15000);
        assertNull(find(activity, MatchInviteDialogFragment.class));
    }

    /**
     * Builds an outer link whose link parameter carries an inner link with match_id and
     * creator_id, opens MainActivity with it as a VIEW intent, and returns once the home screen is
     * up. The inner link is URL-encoded so that its & stays inside the outer parameter instead of
     * splitting the outer query.
     */
    private static MainActivity openLink(String matchId, String creatorId) {
        String deepLink = "http://127.0.0.1:8080/link/?match_id=" + matchId + "&creator_id=" + creatorId;
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:8080/link/?link=" + Uri.encode(deepLink)));
        MainActivity activity = launchWith(MainActivity.class, link).get();
        awaitHome(activity);
        return activity;
    }
}
