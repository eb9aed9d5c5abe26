/*
 * Read-only presence update; status stays the server's plain string.
 */
package com.telvevel.logocore.models.socket;

/**
 * A player's presence update from "opponentStatusUpdated": the player id and Online, Busy or
 * Offline.
 */
public class StatusObject {

    private String id;
    private String status;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}
