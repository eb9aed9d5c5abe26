/*
 * Announces a round number and a time held as a double. No unit or range is checked, and both
 * values are zero until set.
 */
package com.telvevel.logocore.models.socket;

import java.io.Serializable;

public class RoundObject implements Serializable {

    private int round;
    private double time;

    public int getRound() {
        return round;
    }

    public double getTime() {
        return time;
    }

    public void setRound(int value) {
        round = value;
    }

    public void setTime(double time) {
        this.time = time;
    }

}
