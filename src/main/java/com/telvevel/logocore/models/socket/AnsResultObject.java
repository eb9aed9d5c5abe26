/*
 * Read-only answer verdict filled by deserialization; missing fields keep Java defaults, which are
 * false, 0 and 0.
 */
package com.telvevel.logocore.models.socket;

/**
 * The server's verdict on this player's answer in a round: whether it was right, the player's
 * points, and the index of the correct answer.
 */
public class AnsResultObject {

    private boolean result;
    private int points;
    /**
     * An index, so 0 is a valid answer; an absent value cannot be told apart from index 0.
     */
    private int correctAnswer;

    /**
     * True when the answer was correct; false by default if absent.
     */
    public boolean correctResult() {
        return result;
    }

    public int getPoints() {
        return points;
    }

    public int getCorrectAnswer() {
        return correctAnswer;
    }
}
