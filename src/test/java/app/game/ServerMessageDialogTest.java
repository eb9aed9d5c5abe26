/*
 * Checks that a first multiplayer win brings a server-sent message dialog on top of the match
 * result. A guest friend invites the signed-in account over a socket, the app accepts through the
 * invite dialog, and the friend surrenders once the game screen exists. The result dialog is
 * awaited before the message dialog, which also pins down the order in which they appear.
 */
package app.game;

import static org.junit.Assert.assertTrue;
import static testsupport.AppDriver.launchHome;
import static testsupport.MpDriver.awaitDialog;
import static testsupport.MpDriver.awaitMatchList;
import static testsupport.MpDriver.clickText;
import static testsupport.MpDriver.find;
import static testsupport.MpDriver.openMultiplayer;
import static testsupport.MpDriver.paceUntil;
import static testsupport.MpDriver.signedInAccount;
import static testsupport.MpDriver.text;

import com.telvevel.logocore.views.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.fragments.MPLogoFragment;
import testsupport.SocketPlayer;

@RunWith(RobolectricTestRunner.class)
public class ServerMessageDialogTest {

    /**
     * The first win (the friend gives up): once the result is up, the server's message asking to
     * rate the app is shown over it.
     */
    @Test
    public void firstWinBringsTheServersRateMessage() {
        SocketPlayer me = signedInAccount();
        SocketPlayer friend = SocketPlayer.newGuest().connect();
        MainActivity activity = launchHome();
        openMultiplayer(activity);
        awaitMatchList(activity);
        // The test waits for the match list first, so the invite reaches an app that is already on
        // the multiplayer screen.
        friend.invite(me.id);
        clickText(awaitDialog(activity, MatchInviteDialogFragment.class, 10000), "Play now");
        // The friend reports its own loading and waits for startGame itself; only the app side is
        // driven through the UI.
        friend.await("startLoading");
        friend.send("loadingProgress", "{\"progress\":100}");
        friend.await("startGame");
        paceUntil("the game", () -> find(activity, MPLogoFragment.class) != null, 20000);
        // The surrender is sent only after MPLogoFragment exists, so the win lands in a running
        // game screen.
        friend.send("surrenderMatch", "{}");

        MatchResultDialog result = awaitDialog(activity, MatchResultDialog.class, 15000);
        assertTrue(text(result), text(result).contains("You win!"));
        ServerMessageDialog message = awaitDialog(activity, ServerMessageDialog.class, 15000);
        // The stand-in's message 1011.
        assertTrue(text(message), text(message).contains("Enjoying the game? Please rate it."));
        assertTrue(text(message), text(message).contains("Rate now"));
    }
}
