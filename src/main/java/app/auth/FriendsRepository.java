/*
 * Fetches the user's multiplayer friends through the MPNetworkService from ServiceLocator, sending
 * the device description and the stored auth token. An error status or a transport failure goes to
 * ErrorHandler with the callback. A successful reply always reaches onSuccess with a non-null
 * list. Unlike AuthService.fetchFriends, nothing is stored locally.
 */
package app.auth;

import app.network.ErrorHandler;
import app.network.ServiceLocator;

import app.util.ApiUrls;
import app.util.AppPrefs;

import android.app.Activity;

import com.telvevel.logocore.helpers.network.MPNetworkService;
import com.telvevel.logocore.models.DeviceInfo;
import com.telvevel.logocore.models.multiplayer.MPFriend;
import com.telvevel.logocore.models.multiplayer.responses.MPFriendsResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Reads the user's multiplayer friends (GET friends) from the game server.
 */
public class FriendsRepository {

    /**
     * The friends with their online status; an empty list when the server sends none. The result
     * comes on the main thread.
     */
    public static void fetchFriends(final Activity activity, final AuthService.AuthCallback<ArrayList<MPFriend>> callback) {
        ServiceLocator.getInstance()
                .getService(MPNetworkService.class)
                .getFriends(ApiUrls.friendsUrl, DeviceInfo.getInstance().toJsonString(), AppPrefs.getAuthToken())
                .enqueue(new Callback<MPFriendsResponse>() {
                    @Override
                    public void onResponse(Call<MPFriendsResponse> call, Response<MPFriendsResponse> response) {
                        if (!response.isSuccessful()) {
                            // The non-2xx response is wrapped so ErrorHandler gets a Throwable
                            // carrying its status.
                            ErrorHandler.handleError(activity, new HttpException(response), callback);
                            return;
                        }

                        // A missing body and a missing list both become an empty list, so callers
                        // never get null.
                        ArrayList<MPFriend> friends = response.body() != null && response.body().getFriends() != null
                                ? response.body().getFriends() : new ArrayList<MPFriend>();
                        // There is no null check, so a callback must be passed.
                        callback.onSuccess(friends);
                    }

                    @Override
                    public void onFailure(Call<MPFriendsResponse> call, Throwable t) {
                        ErrorHandler.handleError(activity, t, callback);
                    }
                });
    }
}
