/*
 * Reports that a match was joined, with the Match and its player list. getOpponents filters the
 * current user out of that list.
 */
package com.telvevel.logocore.models.socket;

import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.multiplayer.Match;

import java.io.Serializable;
import java.util.ArrayList;

public class MatchJoinedObject implements Serializable {

    private Match match;
    private ArrayList<MPPlayer> players;

    public Match getMatch() {
        return match;
    }

    /**
     * Builds a new list on each call and leaves players unchanged. For players U, X, Y and userId
     * U it returns X, Y; if userId matches nobody, all three come back. A null players list throws
     * NullPointerException.
     */
    public ArrayList<MPPlayer> getOpponents(String userId) {
        ArrayList<MPPlayer> opponents = new ArrayList<>();
        for (int i = 0; i < getPlayers().size(); i++) {
            MPPlayer player = getPlayers().get(i);
            if (!player.getId().equals(userId)) {
                opponents.add(player);
            }
        }
        return opponents;
    }

    public ArrayList<MPPlayer> getPlayers() {
        return players;
    }

    public void setMatch(Match value) {
        match = value;
    }

    public void setPlayers(ArrayList<MPPlayer> value) {
        players = value;
    }

}
