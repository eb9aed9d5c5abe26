/*
 * Holds one page of opponent matches together with their group counts, plus count and offset
 * values that Gson fills from the JSON.
 */
package com.telvevel.logocore.models.responses;

import com.google.gson.annotations.SerializedName;

import com.telvevel.logocore.models.multiplayer.GroupCounts;
import com.telvevel.logocore.models.multiplayer.OpponentMatch;

import java.util.ArrayList;

public class MatchesResponse {

    private GroupCounts groupCounts;
    private int count;
    private int offset;
    /**
     * Without this rename, Gson would look for a key named opponentMatches; the list is read from
     * data instead.
     */
    @SerializedName(value = "data")
    private ArrayList<OpponentMatch> opponentMatches;

    public GroupCounts getGroupCounts() {
        return groupCounts;
    }

    public ArrayList<OpponentMatch> getOpponentMatches() {
        return opponentMatches;
    }

    public void setGroupCounts(GroupCounts value) {
        groupCounts = value;
    }

    public void setOpponentMatches(ArrayList<OpponentMatch> a) {
        opponentMatches = a;
    }

}
