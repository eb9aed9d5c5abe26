/*
 * Reports an opponent joining a match with the Match and the joining player. MatchInviteObject
 * reads both of these fields to build an OPPONENT_JOINED invite.
 */
package com.telvevel.logocore.models.socket;

import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.multiplayer.Match;

import java.io.Serializable;

public class OpponentJoinedObject implements Serializable {

    private Match match;
    private MPPlayer player;

    public Match getMatch() {
        return match;
    }

    public MPPlayer getPlayer() {
        return player;
    }

    public void setMatch(Match value) {
        match = value;
    }

    public void setPlayer(MPPlayer value) {
        player = value;
    }
    
}
