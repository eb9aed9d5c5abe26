/*
 * Gives the reason a match could not be joined and the match concerned. match has a getter but no
 * setter, so outside this class it can only be filled by reflection, for example by a JSON parser.
 */
package com.telvevel.logocore.models.socket;

import com.telvevel.logocore.models.multiplayer.Match;

public class MatchNotJoinedObject {
    private String reason;
    private Match match;

    public Match getMatch() {
        return match;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
