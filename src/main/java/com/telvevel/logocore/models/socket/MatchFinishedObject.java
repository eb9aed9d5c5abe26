/*
 * Turns a finished match's outcome string into display text, for either the opponent's side or the
 * user's side. The match itself arrives under the JSON key match. Each message is looked up
 * through ResourceHelper from a string resource.
 */
package com.telvevel.logocore.models.socket;

import app.resources.R;

import app.util.ResourceHelper;

import com.google.gson.annotations.SerializedName;

import com.telvevel.logocore.models.multiplayer.OpponentMatch;

import java.io.Serializable;

public class MatchFinishedObject implements Serializable {

    @SerializedName("match")
    private OpponentMatch opponentMatch;
    private String outcome;

    /**
     * Gives text for the opponent's side: Loss maps to opponent_loss, Tie to tie, Canceled to
     * opponent_left and Win to opponent_won. Matching is exact and case-sensitive, so any other
     * value falls through. A null outcome throws NullPointerException from the switch.
     */
    public String getOpponentGameResultMessage() {
        switch (this.outcome) {
            case "Loss":
                return ResourceHelper.getStringResource(R.string.opponent_loss);
            case "Tie":
                return ResourceHelper.getStringResource(R.string.tie);
            case "Canceled":
                return ResourceHelper.getStringResource(R.string.opponent_left);
            case "Win":
                return ResourceHelper.getStringResource(R.string.opponent_won);
        }
        // Reached for any outcome not listed above, for example "win" in lowercase.
        return "";
    }

    public OpponentMatch getOpponentMatch() {
        return opponentMatch;
    }

    public String getOutcome() {
        return outcome;
    }

    /**
     * Uses the same outcome keys, phrased for the user: Loss gives you_loss, Tie gives you_tie and
     * Win gives you_won, while Canceled reuses opponent_left.
     */
    public String getUserGameResultMessage() {
        switch (this.outcome) {
            case "Loss":
                return ResourceHelper.getStringResource(R.string.you_loss);
            case "Tie":
                return ResourceHelper.getStringResource(R.string.you_tie);
            case "Canceled":
                return ResourceHelper.getStringResource(R.string.opponent_left);
            case "Win":
                return ResourceHelper.getStringResource(R.string.you_won);
        }
        return "";
    }

    public void setOpponentMatch(OpponentMatch value) {
        opponentMatch = value;
    }

    public void setOutcome(String value) {
        outcome = value;
    }

}
