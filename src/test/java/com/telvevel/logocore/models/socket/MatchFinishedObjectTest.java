/*
 * Parses a MatchFinishedObject from JSON with a chosen outcome string. It checks the message
 * getUserGameResultMessage builds for each outcome, and that the nested match is returned as the
 * opponent match.
 */
package com.telvevel.logocore.models.socket;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.GsonUtils;

@RunWith(RobolectricTestRunner.class)
public class MatchFinishedObjectTest {

    private static MatchFinishedObject outcome(String outcome) {
        return GsonUtils.fromJson("{\"match\":{\"id\":\"m\"},\"outcome\":\"" + outcome + "\"}", MatchFinishedObject.class);
    }

    /** The server's outcome, as this player reads it; a match the other side left reads so. */
    @Test
    public void outcomeMessagesForThisPlayer() {
        assertEquals("You won!", outcome("Win").getUserGameResultMessage());
        assertEquals("You lost", outcome("Loss").getUserGameResultMessage());
        assertEquals("It's a tie", outcome("Tie").getUserGameResultMessage());
        assertEquals("Your opponent left the match", outcome("Canceled").getUserGameResultMessage());
        // An outcome with no message of its own gives the empty string.
        assertEquals("", outcome("Waiting").getUserGameResultMessage());
        assertEquals("m", outcome("Win").getOpponentMatch().getId());
    }
}
