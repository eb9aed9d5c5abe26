package com.telvevel.logocore.helpers.network;

import T3.f_2;

import com.telvevel.logocore.models.responses.AuthResponse;
import com.telvevel.logocore.models.responses.ContentSyncResponse;
import com.telvevel.logocore.models.responses.FriendsResponse;
import com.telvevel.logocore.models.responses.KBGameDataResponse;
import com.telvevel.logocore.models.responses.MCGameDataResponse;

import i6.C_2;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Unlike the multiplayer service, most calls here return the reactive type f_2 rather than a Call.
 * Nothing is sent until a subscriber attaches.
 */
public interface NetworkService {

    /**
     * The POST body is whatever the converter makes of C_2. Auth and deauth share one body type
     * and differ only in the URL.
     */
    @POST
    f_2<AuthResponse> authorizeUser(
            @Url String url,
            @Body C_2 body);

    @POST
    f_2<AuthResponse> deauthorizeUser(
            @Url String url,
            @Body C_2 body);

    @POST
    f_2<KBGameDataResponse> updateKBGameData(
            @Url String url,
            @Body C_2 body);

    @POST
    f_2<MCGameDataResponse> updateMCGameData(
            @Url String url,
            @Body C_2 body);

    @POST
    f_2<Object> updateFriendsData(
            @Url String url,
            @Body C_2 body);

    @POST
    f_2<Object> sendEvents(
            @Url String url,
            @Body C_2 body);

    @POST
    f_2<Object> resetUserAccountFromServer(
            @Url String url,
            @Body C_2 body);

    /**
     * The since value is passed as a string of Unix time, so the caller does the formatting.
     */
    @GET
    f_2<ContentSyncResponse> syncContentData(
            @Url String url,
            @Query("since") String sinceUnix,
            @Query("device") String device);

    // Multiplayer

    @GET
    Call<FriendsResponse> getFriendsSPStats(
            @Url String url,
            @Query("device") String device,
            @Query("authToken") String authToken);

}
