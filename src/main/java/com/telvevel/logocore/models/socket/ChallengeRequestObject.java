/*
 * Holds the match and creator ids of a challenge and turns them into a shareable invite link.
 */
package com.telvevel.logocore.models.socket;

import app.core.DynamicLinkHelper;

import java.io.Serializable;

public class ChallengeRequestObject implements Serializable {

    private String creatorId;
    private String matchId;

    public String getCreatorId() {
        return creatorId;
    }

    /**
     * Returns nothing itself: it passes matchId first and creatorId second to
     * DynamicLinkHelper.createShortLink, and the result reaches the caller only through the
     * listener. Both ids are passed as they are, even if null.
     */
    public void getInviteLink(DynamicLinkHelper.OnLinkCreatedListener onLinkCreatedListener) {
        DynamicLinkHelper.createShortLink(this.matchId, this.creatorId, onLinkCreatedListener);
    }

    public String getMatchId() {
        return matchId;
    }

    public void setCreatorId(String value) {
        creatorId = value;
    }

    public void setMatchId(String value) {
        matchId = value;
    }

}
