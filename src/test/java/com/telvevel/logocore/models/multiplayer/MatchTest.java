/*
 * Parses Match objects from small JSON strings with GsonUtils and checks the rules read from them.
 * The flags bits decide playable and cancellable. The playerStats list drives getPlayerScore and
 * isSurrendered, where a Surrendered or Rejected status replaces the score.
 */
package com.telvevel.logocore.models.multiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.GsonUtils;

@RunWith(RobolectricTestRunner.class)
public class MatchTest {

    private static Match match(String json) {
        return GsonUtils.fromJson(json, Match.class);
    }

    /** Flag 0x400 makes a match playable, 0x800 cancellable; other bits mean neither. */
    @Test
    public void flagsGivePlayableAndCancellable() {
        // 3072 is 0x400 plus 0x800, so both bits are set.
        Match request = match("{\"flags\":3072}");
        Match progress = match("{\"flags\":1024}");
        Match finished = match("{\"flags\":0}");
        // 1023 sets every bit below 0x400 and neither flag bit.
        Match other = match("{\"flags\":1023}");

        assertTrue(request.isPlayable() && request.isCancellable());
        assertTrue(progress.isPlayable() && !progress.isCancellable());
        assertFalse(finished.isPlayable() || finished.isCancellable());
        assertFalse(other.isPlayable() || other.isCancellable());
    }

    /** A score shows as points, a player who gave up or declined as that word, a stranger as "-". */
    @Test
    public void playerScoresAndSurrender() {
        Match played = match("{\"playerStats\":[{\"id\":\"a\",\"status\":\"Finished\",\"score\":42},"
                + "{\"id\":\"b\",\"status\":\"Surrendered\",\"score\":7}]}");
        Match declined = match("{\"playerStats\":[{\"id\":\"a\",\"status\":\"Waiting\",\"score\":0},"
                + "{\"id\":\"b\",\"status\":\"Rejected\",\"score\":0}]}");

        assertEquals("42", played.getPlayerScore("a"));
        assertEquals("Surrendered", played.getPlayerScore("b"));
        // An id missing from playerStats gives "-".
        assertEquals("-", played.getPlayerScore("c"));
        assertEquals("Rejected", declined.getPlayerScore("b"));
        // A Waiting player with score 0 shows the number, not the status.
        assertEquals("0", declined.getPlayerScore("a"));
        assertTrue(played.isSurrendered());
        // Only a Surrendered status counts; Rejected does not.
        assertFalse(declined.isSurrendered());
    }
}
