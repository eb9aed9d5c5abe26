/*
 * Reports a cancelled match: the Match, the MPPlayer concerned and a free-text reason. Each is
 * stored as given, with no checks. Being Serializable, its field values must also be serializable.
 */
package com.telvevel.logocore.models.socket;

import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.multiplayer.Match;

import java.io.Serializable;

public class MatchCancelObject implements Serializable {

    private Match match;
    private MPPlayer player;
    private String reason;

    public Match getMatch() {
        return match;
    }

    public MPPlayer getPlayer() {
        return player;
    }

    public String getReason() {
        return reason;
    }

    public void setMatch(Match match) {
        this.match = match;
    }

    public void setPlayer(MPPlayer player) {
        this.player = player;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
