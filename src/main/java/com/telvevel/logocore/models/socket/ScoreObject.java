/*
 * Carries one user's score with that user's win, tie and loss counts, matching the counters in
 * OpponentMatch. All values are plain ints that start at zero and have no range checks.
 */
package com.telvevel.logocore.models.socket;

import java.io.Serializable;

public class ScoreObject implements Serializable {

    private int myLosses;
    private int myTies;
    private int myWins;
    private int score;
    /**
     * Says whose score this is. Nothing in this class compares it with the current user.
     */
    private String userId;

    public int getMyLosses() {
        return myLosses;
    }

    public int getMyTies() {
        return myTies;
    }

    public int getMyWins() {
        return myWins;
    }

    public int getScore() {
        return score;
    }

    public String getUserId() {
        return userId;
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

    public void setScore(int value) {
        score = value;
    }

    public void setUserId(String value) {
        userId = value;
    }

}
