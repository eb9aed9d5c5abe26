/*
 * Serializable, read-only entry for one player in a match's stats, filled by deserialization;
 * status stays the server's plain string.
 */
package com.telvevel.logocore.models.socket;

import java.io.Serializable;

/**
 * One player's entry in a match's "playerStats": the player id, the player's status in the match
 * (Surrendered, Rejected ...) and the score.
 */
public class PlayerStats implements Serializable {

    private String id;
    private String status;
    /**
     * 0 when absent.
     */
    private int score;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public int getScore() {
        return score;
    }
}
