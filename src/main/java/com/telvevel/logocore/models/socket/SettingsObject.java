/*
 * Holds a match's timing and scoring settings: answer display time, round time, round transition
 * time, round maximum score and server time. Only serverTime has a stated unit.
 */
package com.telvevel.logocore.models.socket;

public class SettingsObject {

    private int answerDisplayTime;
    private int roundMaxScore;
    private int roundTime;
    private int roundTransitionTime;
    private long serverTime;

    public int getAnswerDisplayTime() {
        return answerDisplayTime;
    }

    public int getRoundMaxScore() {
        return roundMaxScore;
    }

    public int getRoundTime() {
        return roundTime;
    }

    public int getRoundTransitionTime() {
        return roundTransitionTime;
    }

    public long getServerTime() {
        return serverTime;
    }

    // serverTime is held in seconds
    public long getServerTimeInMillis() {
        // Multiplies as a long, so large second counts do not overflow int. For example, 1700
        // seconds gives 1700000 milliseconds.
        return serverTime * 1000;
    }

    public void setAnswerDisplayTime(int value) {
        answerDisplayTime = value;
    }

    public void setRoundMaxScore(int value) {
        roundMaxScore = value;
    }

    public void setRoundTime(int value) {
        roundTime = value;
    }

    public void setRoundTransitionTime(int value) {
        roundTransitionTime = value;
    }

    public void setServerTime(long value) {
        serverTime = value;
    }

}
