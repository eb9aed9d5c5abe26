/*
 * Pairs an MCGameData payload with the User it belongs to. Both fields are set and read as they
 * are, with no checks or copies.
 */
package com.telvevel.logocore.models.responses;

import com.telvevel.logocore.models.sync.MCGameData;
import com.telvevel.logocore.models.user.User;

public class MCGameDataResponse {

    private MCGameData data;
    private User user;

    public MCGameData getData() {
        return data;
    }

    public User getUser() {
        return user;
    }

    public void setData(MCGameData value) {
        data = value;
    }

    public void setUser(User value) {
        user = value;
    }

}
