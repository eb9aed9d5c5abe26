/*
 * Declares the main sync and account endpoints as a Retrofit interface, each addressed by a full
 * @Url. The POST methods take a RequestBody built by the caller and return RxJava Observables, so
 * the Retrofit instance needs an RxJava call adapter, and a request runs only when its Observable
 * is subscribed. The multiplayer method returns a plain Call instead.
 */
package com.telvevel.logocore.helpers.network;

import io.reactivex.Observable;

import com.telvevel.logocore.models.responses.AuthResponse;
import com.telvevel.logocore.models.responses.ContentSyncResponse;
import com.telvevel.logocore.models.responses.FriendsResponse;
import com.telvevel.logocore.models.responses.KBGameDataResponse;
import com.telvevel.logocore.models.responses.MCGameDataResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface NetworkService {

    @POST
    Observable<AuthResponse> authorizeUser(
            @Url String url,
            @Body RequestBody body);

    @POST
    Observable<AuthResponse> deauthorizeUser(
            @Url String url,
            @Body RequestBody body);

    @POST
    Observable<KBGameDataResponse> updateKBGameData(
            @Url String url,
            @Body RequestBody body);

    @POST
    Observable<MCGameDataResponse> updateMCGameData(
            @Url String url,
            @Body RequestBody body);

    /**
     * Declared as Observable<Object>, so the response body is not mapped to a model type here; the
     * same holds for sendEvents and resetUserAccountFromServer.
     */
    @POST
    Observable<Object> updateFriendsData(
            @Url String url,
            @Body RequestBody body);

    @POST
    Observable<Object> sendEvents(
            @Url String url,
            @Body RequestBody body);

    @POST
    Observable<Object> resetUserAccountFromServer(
            @Url String url,
            @Body RequestBody body);

    /**
     * The sinceUnix argument is sent under the query name since, together with device.
     */
    @GET
    Observable<ContentSyncResponse> syncContentData(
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
