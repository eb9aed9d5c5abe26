/*
 * Extends Match with this user's win, tie and loss counts and the list of opposing players. The
 * getters and setters read and store the values as they are, with no checks.
 */
package com.telvevel.logocore.models.multiplayer;

import java.util.ArrayList;

public class OpponentMatch extends Match {

    private int myLosses;
    private int myTies;
    private int myWins;
    /**
     * The setter stores the caller's list itself and the getter returns that same list, so a
     * change made through either one is seen by both.
     */
    private ArrayList<MPPlayer> opponents;

    public int getMyLosses() {
        return myLosses;
    }

    public int getMyTies() {
        return myTies;
    }

    public int getMyWins() {
        return myWins;
    }

    public ArrayList<MPPlayer> getOpponents() {
        return opponents;
    }

    public void setMyLosses(int value) {
        myLosses = value;
    }

    public void setMyTies(int value) {
        myTies = value;
    }

    public void setMyWins(int value) {
        myWins = value;
    }

    public void setOpponents(ArrayList<MPPlayer> value) {
        opponents = value;
    }

}
