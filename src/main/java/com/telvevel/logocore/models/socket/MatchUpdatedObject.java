/*
 * Carries the updated OpponentMatch from a match update event. Gson reads it from the JSON key
 * match.
 */
package com.telvevel.logocore.models.socket;

import com.google.gson.annotations.SerializedName;

public class MatchUpdatedObject {
    @SerializedName("match")
    private com.telvevel.logocore.models.multiplayer.OpponentMatch opponentMatch;

    public com.telvevel.logocore.models.multiplayer.OpponentMatch getOpponentMatch() {
        return opponentMatch;
    }

    public void setOpponentMatch(com.telvevel.logocore.models.multiplayer.OpponentMatch opponentMatch) {
        this.opponentMatch = opponentMatch;
    }
}
