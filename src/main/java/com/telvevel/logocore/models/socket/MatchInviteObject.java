/*
 * Describes a match invite: its creator, the match, and whether it is a plain invite or comes from
 * an opponent joining. There are two constructors: one builds the invite from a bare match id and
 * the other from an OpponentJoinedObject.
 */
package com.telvevel.logocore.models.socket;

import com.google.gson.annotations.SerializedName;

import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.multiplayer.OpponentMatch;

import java.io.Serializable;

public class MatchInviteObject implements Serializable {

    private MPPlayer creator;
    /**
     * The field is public as well as having accessors, so code can read or replace it directly.
     * Gson maps it to the JSON key match.
     */
    @SerializedName("match")
    public OpponentMatch opponentMatch;
    private InvitationType invitationType;

    /**
     * Sets only the match id on a fresh OpponentMatch; creator and invitationType stay null.
     */
    public MatchInviteObject(String matchId) {
        this.opponentMatch = new OpponentMatch();
        opponentMatch.setId(matchId);
    }

    /**
     * Fills a new OpponentMatch with copyMatch from the joined match instead of keeping the given
     * Match, takes the joining player as creator, and marks the invite OPPONENT_JOINED.
     */
    public MatchInviteObject(OpponentJoinedObject opponentJoinedObject) {
        this.opponentMatch = new OpponentMatch();
        opponentMatch.copyMatch(opponentJoinedObject.getMatch());
        creator = opponentJoinedObject.getPlayer();
        invitationType = InvitationType.OPPONENT_JOINED;
    }

    public MPPlayer getCreator() {
        return creator;
    }

    public InvitationType getInvitationType() {
        return invitationType;
    }

    public OpponentMatch getOpponentMatch() {
        return opponentMatch;
    }

    public void setCreator(MPPlayer player) {
        creator = player;
    }

    public void setInvitationType(InvitationType invitationType) {
        this.invitationType = invitationType;
    }

    public void setOpponentMatch(OpponentMatch value) {
        opponentMatch = value;
    }

    public enum InvitationType {
        DEFAULT_MATCH_INVITE, OPPONENT_JOINED
    }

}
