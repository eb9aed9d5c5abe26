/*
 * Answers a rematch request: a user id and whether that user wants a rematch. The flag is false
 * until it is set.
 */
package com.telvevel.logocore.models.socket;

public class RematchObject {
    private boolean rematch;
    private String userId;

    public String getUserId() {
        return userId;
    }

    public boolean isRematch() {
        return rematch;
    }

    public void setRematch(boolean rematch) {
        this.rematch = rematch;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
