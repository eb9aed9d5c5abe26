/*
 * Declares the multiplayer read calls as a Retrofit interface. Every method is a GET whose full
 * address comes from the @Url argument, so any base URL is replaced, and each call sends device
 * and authToken as query parameters. Retrofit builds the implementation, and callers get a Call
 * that they must execute or enqueue themselves.
 */
package com.telvevel.logocore.helpers.network;

import com.telvevel.logocore.models.multiplayer.responses.MPFriendsResponse;
import com.telvevel.logocore.models.multiplayer.responses.OpponentMatchesResponse;
import com.telvevel.logocore.models.responses.MatchesResponse;
import com.telvevel.logocore.models.user.User;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface MPNetworkService {

    /* USER USER USER USER USER */

    @GET
    Call<User> getUser(
            @Url String url,
            @Query("device") String device,
            @Query("authToken") String authToken);

    /* FRIENDS FRIENDS FRIENDS FRIENDS */

    @GET
    Call<MPFriendsResponse> getFriends(
            @Url String url,
            @Query("device") String device,
            @Query("authToken") String authToken);

    /* MATCHES MATCHES MATCHES MATCHES */

    @GET
    Call<MatchesResponse> getMatches(
            @Url String url,
            @Query("device") String device,
            @Query("authToken") String authToken);

    /**
     * Same request as getMatches, plus the paging and filter values offset, count and group, all
     * passed as strings and appended as query parameters.
     */
    @GET
    Call<MatchesResponse> getMatchesFindBy(
            @Url String url,
            @Query("device") String device,
            @Query("authToken") String authToken,
            @Query("offset") String offset,
            @Query("count") String count,
            @Query("group") String group);

    /* OPPONENT MATCHES OPPONENT MATCHES */

    @GET
    Call<OpponentMatchesResponse> getOpponentMatches(
            @Url String url,
            @Query("device") String device,
            @Query("authToken") String authToken);

}
