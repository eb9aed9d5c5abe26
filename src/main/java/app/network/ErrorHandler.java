/*
 * handleError is the one entry point. parseError tries to read an Error from an HTTP error reply,
 * its code or action picks the provider whose session endSession ends, and then the callback gets
 * a message. endSession always clears the token, but shows the sign-in dialog only for a Facebook
 * or Google session on a live FragmentActivity.
 */
package app.network;

import app.auth.AuthService;

import app.core.GsonUtils;

import app.dialogs.SessionExpiredDialog;

import app.resources.R;

import app.util.AppPrefs;
import app.util.DebugLog;
import app.util.ResourceHelper;
import app.util.ViewUtils;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.telvevel.logocore.models.Error;

import okhttp3.ResponseBody;
import retrofit2.HttpException;

/**
 * Turns a failed request to the game server into a message for the user. The server's error body
 * is an Error ({code, message, friendlyMessage, action}); a rejected auth token ends the stored
 * session.
 */
public class ErrorHandler {

    private static final String TAG = "ErrorHandler";

    /**
     * Tells the callback (when there is one) what went wrong: the server's friendly message, or a
     * general one. When the server says the auth token is no longer valid (action "reauth" or code
     * 201) or the provider's token was refused (204 Facebook, 205 Google), the stored token is
     * cleared and the user is asked to sign in again with that provider.
     */
    public static void handleError(Context context, Throwable e, AuthService.AuthCallback<?> callback) {
        DebugLog.logError(TAG, "Request failed: " + e);

        // Null for failures without a readable Error body; then no session is ended and the
        // general message is used.
        Error error = parseError(e);

        if (error != null) {
            // The provider codes are tested before the reauth case, so a provider error names its
            // own provider rather than the one stored in AppPrefs.
            if (error.getCode() == Error.ERROR_CODE_FACEBOOK_AUTH) {
                endSession(context, "facebook");
            } else if (error.getCode() == Error.ERROR_CODE_GOOGLE_AUTH) {
                endSession(context, "google");
            } else if (Error.ACTION_REAUTH.equals(error.getAction()) || error.getCode() == Error.ERROR_CODE_AUTH_TOKEN_INVALID) {
                // A stored provider other than facebook or google clears the token without showing
                // a dialog.
                endSession(context, AppPrefs.getAuthVia());
            }
        }

        if (callback != null) {
            // An Error with an empty friendlyMessage falls back to the general server_error text,
            // just as no Error at all does.
            String message = error != null && !TextUtils.isEmpty(error.getFriendlyMessage())
                    ? error.getFriendlyMessage()
                    : ResourceHelper.getStringResource(R.string.server_error);
            callback.onError(message);
        }
    }

    /**
     * The Error in the body of an HTTP error reply, or null (no reply, no body, not an Error).
     */
    private static Error parseError(Throwable e) {
        // Only a Retrofit HttpException carries a reply; timeouts and other IO failures return
        // null here.
        if (!(e instanceof HttpException) || ((HttpException) e).response() == null) {
            return null;
        }

        ResponseBody body = ((HttpException) e).response().errorBody();
        if (body == null) {
            return null;
        }

        try {
            // body.string() consumes the body, so it is read and parsed once, right here.
            return GsonUtils.fromJson(body.string(), Error.class);
        } catch (Exception parseError) {
            DebugLog.logError(TAG, "Unreadable error body: " + parseError);
            return null;
        }
    }

    private static void endSession(Context context, String via) {
        // Cleared first and in every case, so the refused token is gone even when no dialog can be
        // shown.
        AppPrefs.clearAuthToken();

        if (("facebook".equals(via) || "google".equals(via))
                && context instanceof FragmentActivity && ViewUtils.isActivityAlive(context)) {
            SessionExpiredDialog.newInstance(via).tryShow(((FragmentActivity) context).getSupportFragmentManager(), "session_expired");
        }
    }
}
