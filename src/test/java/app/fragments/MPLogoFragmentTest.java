/*
 * Plays multiplayer matches through the UI against the server, using SocketPlayer both as the
 * signed-in account and to read the server's record afterwards. The first test answers the first
 * option in each of five rounds and watches the selected colour give way to a verdict colour, then
 * matches the result dialog to the server's winners and scores. The second surrenders with the
 * back key, checks the server's status, and follows the rematch into a wait screen that Cancel
 * closes.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.AppDriver.click;
import static testsupport.AppDriver.launchHome;
import static testsupport.AppDriver.visibleText;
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

import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvevel.logocore.views.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.game.ConfirmDialog;
import app.game.MatchResultDialog;
import app.game.MatchWaitFragment;
import app.resources.ViewIds;
import app.util.ResourceHelper;
import testsupport.SocketPlayer;

@RunWith(RobolectricTestRunner.class)
public class MPLogoFragmentTest {

    /**
     * "Start game": the wait screen searches, the server pairs a player and starts the match;
     * every round an answer is sent and judged at once, the rounds go on to the last, and the
     * result shows the scores the server counted.
     */
    @Test
    public void randomMatchIsPlayedToTheResult() {
        SocketPlayer me = signedInAccount();
        MainActivity activity = launchHome();
        openMultiplayer(activity);
        clickOn(awaitMatchList(activity), "Start game");
        MatchWaitFragment wait = awaitDialog(activity, MatchWaitFragment.class, 5000);
        assertTrue(text(wait), text(wait).contains("random opponent"));

        // Thirty seconds cover matchmaking, loading and the start; the view is checked too, since
        // the fragment can be found before it has one.
        paceUntil("the game", () -> find(activity, MPLogoFragment.class) != null
                && find(activity, MPLogoFragment.class).getView() != null, 30000);
        MPLogoFragment game = find(activity, MPLogoFragment.class);
        RecyclerView answers = game.getView().findViewById(ViewIds.answer_list);
        TextView counter = game.getView().findViewById(ViewIds.round_counter_text);
        // The colour an answer holds while it waits for the verdict; any other colour after a tap
        // means it was judged.
        int selected = ResourceHelper.getColorResource(app.resources.ColorIds.mpAnswerSelected);
        for (int round = 1; round <= 5; round++) {
            String roundText = round + "/5";
            // A round is ready when the counter reads, for example, 3/5, four answers are shown,
            // none still has the selected colour from the round before, and the timer is visible.
            paceUntil("round " + round, () -> roundText.equals(counter.getText().toString())
                    && answers.isShown() && answers.getChildCount() == 4 && answerColor(answers) != selected
                    && game.getView().findViewById(ViewIds.timer_text).isShown(), 20000);
            click(answers.getChildAt(0));
            // The selected colour appears at once, before any reply from the server.
            assertEquals(selected, answerColor(answers));
            // Judged by the server right away, long before the round's time is up.
            paceUntil("the verdict of round " + round, () -> answerColor(answers) != selected, 3000);
        }
        MatchResultDialog result = awaitDialog(activity, MatchResultDialog.class, 20000);

        // The account's first match on the server is taken as the one just played.
        JSONObject match = me.get("matches").optJSONArray("data").optJSONObject(0);
        assertEquals("Finished", match.optString("status"));
        String mine = "", theirs = "";
        // Of the two stats entries, the one with my id gives my score and must be Finished; the
        // other gives the opponent's score.
        for (int i = 0; i < 2; i++) {
            JSONObject stats = match.optJSONArray("playerStats").optJSONObject(i);
            if (stats.optString("id").equals(me.id)) {
                assertEquals("Finished", stats.optString("status"));
                mine = stats.optString("score");
            } else {
                theirs = stats.optString("score");
            }
        }
        String shown = text(result);
        // More than one winner is a tie; otherwise the outcome depends on whether my id appears
        // among the winners.
        String outcome = match.optJSONArray("winners").length() > 1 ? "It's a tie"
                : match.optJSONArray("winners").toString().contains(me.id) ? "You win!" : "You lose";
        assertTrue(shown, shown.contains(outcome));
        // Each score sits on the line above the word points, for example 3 followed by a newline
        // and points.
        assertTrue(shown, shown.contains(mine + "\npoints") && shown.contains(theirs + "\npoints"));
    }

    /**
     * Back in a match asks to surrender, which loses it; the result offers a rematch with the same
     * player, and leaving that wait screen closes it.
     */
    @Test
    public void backKeySurrendersAndTheResultOffersARematch() {
        SocketPlayer me = signedInAccount();
        MainActivity activity = launchHome();
        openMultiplayer(activity);
        clickOn(awaitMatchList(activity), "Start game");
        paceUntil("the game", () -> find(activity, MPLogoFragment.class) != null
                && find(activity, MPLogoFragment.class).getView() != null, 30000);
        // The game can show before the wait screen closes, so the back key is sent only after the
        // wait screen is gone.
        paceUntil("the wait screen to close", () -> find(activity, MatchWaitFragment.class) == null, 10000);
        MPLogoFragment game = find(activity, MPLogoFragment.class);
        // Kept to check that the rematch waits for the same opponent.
        String opponent = ((TextView) game.getView().findViewById(ViewIds.opponent_name_text)).getText().toString();

        View root = game.getView();
        // Both the down and the up event are sent, as a real key press delivers them.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ConfirmDialog confirm = awaitDialog(activity, ConfirmDialog.class, 3000);
        click(confirm.getDialog().findViewById(ViewIds.yes_button));

        MatchResultDialog result = awaitDialog(activity, MatchResultDialog.class, 15000);
        assertTrue(text(result), text(result).contains("You lose"));
        JSONObject match = me.get("matches").optJSONArray("data").optJSONObject(0);
        // Needs my stats entry to begin with my id followed directly by status Surrendered, so it
        // relies on the server's key order.
        assertTrue(match.toString(), match.optJSONArray("playerStats").toString()
                .contains("{\"id\":\"" + me.id + "\",\"status\":\"Surrendered\""));

        clickText(result, "Rematch");
        // The rematch opens a new wait screen, and its dialog must exist before its text is read.
        paceUntil("the rematch", () -> find(activity, MatchWaitFragment.class) != null
                && find(activity, MatchWaitFragment.class).getDialog() != null, 5000);
        MatchWaitFragment wait = find(activity, MatchWaitFragment.class);
        assertTrue(text(wait), text(wait).contains("Waiting for " + opponent));
        // The old game fragment is gone once the rematch waits.
        assertNull(find(activity, MPLogoFragment.class));

        clickText(wait, "Cancel");
        pace(1000);
        assertNull(find(activity, MatchWaitFragment.class));
    }

    private static int answerColor(RecyclerView answers) {
        View text = answers.getChildAt(0).findViewById(ViewIds.mpAnswerText);
        // Relies on the answer text's background being a plain ColorDrawable; any other drawable
        // fails the cast.
        return ((ColorDrawable) text.getBackground()).getColor();
    }
}
