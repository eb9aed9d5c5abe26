/*
 * Response model for one opponent's matches; with no setter, only Gson fills the list, and it is
 * null when "data" is missing.
 */
package com.telvevel.logocore.models.multiplayer.responses;

import com.google.gson.annotations.SerializedName;

import com.telvevel.logocore.models.multiplayer.Match;

import java.util.ArrayList;

/**
 * The matches played with one opponent (GET matches/withOpponent/{id}); Gson maps the response's
 * "data" array onto matches.
 */
public class OpponentMatchesResponse {

    @SerializedName("data")
    private ArrayList<Match> matches;

    public ArrayList<Match> getMatches() {
        return matches;
    }
}
