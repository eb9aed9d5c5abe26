/*
 * Gson response model whose one list field takes the response's "data" key.
 */
package com.telvevel.logocore.models.responses;

import com.google.gson.annotations.SerializedName;

import com.telvevel.logocore.models.types.Friend;

import java.util.ArrayList;

/**
 * The friends' single-player stats: Gson maps the response's "data" array onto friends; null when
 * the key is absent.
 */
public class FriendsResponse {

    @SerializedName("data")
    private ArrayList<Friend> friends;

    public ArrayList<Friend> getFriends() {
        return friends;
    }

}
