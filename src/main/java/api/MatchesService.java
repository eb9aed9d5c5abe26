/*
 * Fetches the user's multiplayer matches asynchronously through the MPNetworkService from
 * ServiceLocator, sending the device description and the stored auth token with the request. A
 * successful reply with a body goes to the callback's onSuccess. An error status, an empty body or
 * a transport failure all go to ErrorHandler with the same callback.
 */
package api;

import app.auth.AuthService;

import app.network.ErrorHandler;
import app.network.ServiceLocator;

import app.util.ApiUrls;
import app.util.AppPrefs;

import android.app.Activity;

import com.telvevel.logocore.helpers.network.MPNetworkService;
import com.telvevel.logocore.models.DeviceInfo;
import com.telvevel.logocore.models.responses.MatchesResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Reads the user's multiplayer matches (GET matches) from the game server.
 */
public class MatchesService {

    /**
     * The first page of matches with the count per group; the result comes on the main thread.
     */
    public static void fetchMatches(final Activity activity, final AuthService.AuthCallback<MatchesResponse> callback) {
        ServiceLocator.getInstance()
                .getService(MPNetworkService.class)
                .getMatches(ApiUrls.matchesUrl, DeviceInfo.getInstance().toJsonString(), AppPrefs.getAuthToken())
                .enqueue(new Callback<MatchesResponse>() {
                    @Override
                    public void onResponse(Call<MatchesResponse> call, Response<MatchesResponse> response) {
                        // A 2xx reply whose body is missing is also treated as an error, so
                        // onSuccess never receives null.
                        if (response.isSuccessful() && response.body() != null) {
                            callback.onSuccess(response.body());
                        } else {
                            // The response is wrapped in an HttpException so both error branches
                            // hand ErrorHandler one Throwable.
                            ErrorHandler.handleError(activity, new HttpException(response), callback);
                        }
                    }

                    @Override
                    public void onFailure(Call<MatchesResponse> call, Throwable t) {
                        ErrorHandler.handleError(activity, t, callback);
                    }
                });
    }
}
