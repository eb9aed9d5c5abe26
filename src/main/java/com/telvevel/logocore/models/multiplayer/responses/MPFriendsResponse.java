/*
 * Holds the friend list from a multiplayer response. Gson reads the list from the JSON key data
 * rather than from friends.
 */
package com.telvevel.logocore.models.multiplayer.responses;

import com.google.gson.annotations.SerializedName;

import com.telvevel.logocore.models.multiplayer.MPFriend;

import java.util.ArrayList;

public class MPFriendsResponse {

    @SerializedName("data")
    private ArrayList<MPFriend> friends;

    public ArrayList<MPFriend> getFriends() {
        return friends;
    }

    public void setFriends(ArrayList<MPFriend> list) {
        friends = list;
    }

}
