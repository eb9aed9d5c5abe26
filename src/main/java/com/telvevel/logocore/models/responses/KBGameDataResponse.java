/*
 * Pairs a KBGameData payload with the User it belongs to. Both fields are set and read as they
 * are, with no checks or copies.
 */
package com.telvevel.logocore.models.responses;

import com.telvevel.logocore.models.sync.KBGameData;
import com.telvevel.logocore.models.user.User;

public class KBGameDataResponse {

    private KBGameData data;
    private User user;

    public KBGameData getData() {
        return data;
    }

    public User getUser() {
        return user;
    }

    public void setData(KBGameData value) {
        data = value;
    }

    public void setUser(User value) {
        user = value;
    }

}
