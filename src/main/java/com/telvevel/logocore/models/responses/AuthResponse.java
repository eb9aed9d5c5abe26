/*
 * Pairs an auth token with the User from an authentication response. Both fields are plain
 * holders.
 */
package com.telvevel.logocore.models.responses;

import com.telvevel.logocore.models.user.User;

public class AuthResponse {

    private String authToken;
    private User user;

    public String getAuthToken() {
        return authToken;
    }

    public User getUser() {
        return user;
    }

    public void setAuthToken(String value) {
        authToken = value;
    }

    public void setUser(User value) {
        user = value;
    }

    @Override
    public String toString() {
        // The text includes the token value as stored and the user's own toString; a null field
        // prints as the word null.
        return "AuthResponse{" +
                "authToken='" + authToken + '\'' +
                ", user=" + user +
                '}';
    }
}
