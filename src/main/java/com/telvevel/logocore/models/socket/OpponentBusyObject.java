/*
 * Reports that an opponent was busy. It names the player and the match id, both held as plain
 * fields.
 */
package com.telvevel.logocore.models.socket;

import com.telvevel.logocore.models.multiplayer.MPPlayer;

public class OpponentBusyObject {
    private MPPlayer player;
    private String matchId;

    public String getMatchId() {
        return matchId;
    }

    public MPPlayer getPlayer() {
        return player;
    }

    public void setMatchId(String value) {
        matchId = value;
    }

    public void setPlayer(MPPlayer value) {
        player = value;
    }
}
