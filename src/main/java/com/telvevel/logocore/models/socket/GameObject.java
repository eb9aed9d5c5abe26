/*
 * Describes a game sent over the socket: its logos, its match type and its players. Because it is
 * Serializable, every value put into its fields must also be serializable at runtime. getOpponents
 * works out the other players from the player list.
 */
package com.telvevel.logocore.models.socket;

import com.telvevel.logocore.models.multiplayer.MPPlayer;

import app.game.MatchWaitFragment;

import java.io.Serializable;
import java.util.ArrayList;

public class GameObject implements Serializable {

    private ArrayList<LogoObject> logos;
    private MatchWaitFragment.MatchType matchType;
    private ArrayList<MPPlayer> players;

    public ArrayList<LogoObject> getLogos() {
        return logos;
    }

    public MatchWaitFragment.MatchType getMatchType() {
        return matchType;
    }

    /**
     * Returns a new list of every player whose id differs from userId, in list order; for players
     * A, B, C and userId B the result is A, C. A null userId keeps every player. A null players
     * list, or a player with a null id, throws NullPointerException.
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

    public void setLogos(ArrayList<LogoObject> value) {
        logos = value;
    }

    public void setMatchType(MatchWaitFragment.MatchType value) {
        matchType = value;
    }

    public void setPlayers(ArrayList<MPPlayer> value) {
        players = value;
    }

}
