/*
 * Wraps the Facebook SDK for one FragmentActivity: it runs Facebook login, exchanges the token for
 * a server session through AuthService, tells SessionListeners when the cached login state flips,
 * and shares images or links to Facebook, Messenger, Instagram and WhatsApp. The host must call
 * onCreate first, because that builds the CallbackManager used by login, permission requests and
 * the share dialog. It must also forward onActivityResult so those callbacks fire. A Facebook
 * login only clears the stored server token and sets syncPending. The server login is started
 * later by validateAuthToken from onResume, and its success runs onSessionStateChange. onDestroy
 * nulls the activity, which the asynchronous paths check before using it.
 */
package app.drawer;

import app.resources.AppContext;
import app.resources.ResourceIds2;

import app.core.DialogHelper;
import app.core.FileUtils;
import app.core.LoginHelper;

import app.hints.TaskManager;
import app.hints.TaskManager.TaskManagerProvider;

import app.auth.AuthService;
import app.auth.AuthService.AuthCallback;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.AccessTokenTracker;
import com.facebook.share.widget.ShareDialog;

import app.analytics.SyncController;
import app.analytics.SyncController.SyncControllerProvider;

import analytics.AbTestCallback;
import analytics.AbTestCallback.AnalyticsHost;
import analytics.Analytics;

import app.screen.ScreenInfo;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import app.util.ApiUrls;
import app.util.AppPrefs;
import app.util.DebugLog;
import app.util.FileUriHelper;
import app.util.ViewUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.facebook.AccessToken;
import com.facebook.share.model.ShareLinkContent;
import com.telvevel.logocore.models.responses.AuthResponse;

import java.io.File;
import java.util.ArrayList;

public class FacebookHelper
{
    /**
     * Notified with the new value each time onSessionStateChange finds the cached loggedIn flag
     * differs from isFacebookLoggedIn.
     */
    public interface SessionListener{
        void onSessionStateChanged(boolean sessionOpen);
    }

    private FragmentActivity activity;

    /**
     * Kept in step with the SDK by the tracker made in onCreate and set from a login result; the
     * static getToken reads the SDK directly instead of this field.
     */
    private AccessToken accessToken;
    /**
     * Receives server login success and Facebook login errors or cancellation; it may be null, and
     * every use checks for that.
     */
    private AuthCallback authCallback;

    /**
     * Last state reported to listeners. loginWithToken resets it to false so that the state check
     * after a successful server login counts as a transition and notifies listeners.
     */
    protected boolean loggedIn = false;

    private CallbackManager callbackManager;
    private AccessTokenTracker tokenTracker;

    /**
     * True from a successful Facebook login until the server login answers. It decides whether a
     * server error is shown in a dialog, and it is passed to SyncController.sync.
     */
    private boolean syncPending = false;

    /**
     * Iterated on each state flip; adding the same listener twice means it is notified twice, and
     * remove drops only the first entry.
     */
    private final ArrayList<SessionListener> sessionListeners = new ArrayList<SessionListener>();

    public FacebookHelper(FragmentActivity activity){
        this.activity = activity;
    }

    public void addSessionListener(SessionListener listener)
    {
        this.sessionListeners.add(listener);
    }

    /**
     * Detaches the auth callback so later login outcomes are no longer forwarded.
     */
    public void clearCallback() { authCallback = null; }

    /**
     * Sends the image URI as a JPEG share to the com.facebook.orca package. The analytics event is
     * logged only after startActivity returns, so a missing app shows the image_not_shared toast
     * and logs nothing.
     */
    private void launchMessenger(final Uri uri, final Bitmap image) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.facebook.orca");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/jpeg");

        try {
            activity.startActivity(intent);

            // The host activity must implement AnalyticsHost, since this cast has no instanceof
            // guard; the same holds in every launcher and in the link-share callback.
            AnalyticsHost analyticsHost = (AnalyticsHost) activity;
            AbTestCallback abTestCallback = analyticsHost.getAbTestCallback();
            if (abTestCallback != null) {
                abTestCallback.logEvent("social_share", "channel", "facebook_messenger");
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, ResourceIds2.image_not_shared, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the Facebook stories add action with the image URI as data and the app id string
     * resource as the application id extra. It sets no target package; read access is granted both
     * through the intent flag and directly to com.facebook.katana.
     */
    private void launchFacebookStories(final Uri uri, final Bitmap image) {
        String FB_STORIES_INTENT_ACTION = "com.facebook.stories.ADD_TO_STORY";
        String FB_STORY_APP_ID = "com.facebook.platform.extra.APPLICATION_ID";

        Intent intent = new Intent(FB_STORIES_INTENT_ACTION);
        intent
                .setDataAndType(uri, "image/jpeg")
                .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .putExtra(FB_STORY_APP_ID,  activity.getString(ResourceIds2.facebook_app_id));
        activity.grantUriPermission("com.facebook.katana", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);



        try {
            activity.startActivity(intent);

            AnalyticsHost analyticsHost = (AnalyticsHost) activity;
            AbTestCallback abTestCallback = analyticsHost.getAbTestCallback();
            if (abTestCallback != null) {
                abTestCallback.logEvent("social_share", "channel", "facebook_stories");
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, activity.getString(ResourceIds2.image_not_shared), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the image as a JPEG share to the com.instagram.android package after granting that
     * package read access to the URI, so the receiving app can open it.
     */
    private void launchInstagram(final Uri uri, final Bitmap image) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setPackage("com.instagram.android");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/jpeg");
        activity.grantUriPermission("com.instagram.android", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            activity.startActivity(shareIntent);

            AnalyticsHost analyticsHost = (AnalyticsHost) activity;
            AbTestCallback abTestCallback = analyticsHost.getAbTestCallback();
            if (abTestCallback != null) {
                abTestCallback.logEvent("social_share", "channel", "instagram");
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, activity.getString(ResourceIds2.image_not_shared), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses Instagram's add-to-story action with a wildcard image type; read access is given both
     * by the intent flag and by a direct grant to the package.
     */
    private void launchInstagramStories(final Uri uri, final Bitmap image) {
        Intent intent = new Intent("com.instagram.share.ADD_TO_STORY");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setPackage("com.instagram.android");
        activity.grantUriPermission("com.instagram.android", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try{
            activity.startActivity(intent);

            AnalyticsHost analyticsHost = (AnalyticsHost) activity;
            AbTestCallback abTestCallback = analyticsHost.getAbTestCallback();
            if (abTestCallback != null) {
                abTestCallback.logEvent("social_share", "channel", "instagram_stories");
            }
        }
        catch (ActivityNotFoundException e) {
            Toast.makeText(activity, activity.getString(ResourceIds2.image_not_shared), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shares text and image together to WhatsApp. Example: name "Quiz" and messenger_message "Try
     * this" give "Quiz - Try this", then two spaces, then ApiUrls.applinksUrl.
     */
    private void launchWhatsApp(final Bundle parameter, final Uri uri, final Bitmap image) {
        String shareContent = parameter.getString("name") + " - " + parameter.getString("messenger_message") + "  " + ApiUrls.applinksUrl;

        Intent intent = new Intent();
        intent.setType("text/plain");
        intent.setPackage("com.whatsapp");
        intent.putExtra(Intent.EXTRA_TEXT, shareContent);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/*");
        activity.grantUriPermission("com.whatsapp", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            activity.startActivity(intent);

            AnalyticsHost analyticsHost = (AnalyticsHost) activity;
            AbTestCallback abTestCallback = analyticsHost.getAbTestCallback();
            if (abTestCallback != null) {
                abTestCallback.logEvent("social_share", "channel", "whatsApp");
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, activity.getString(ResourceIds2.image_not_shared), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing unless isFacebookLoggedIn differs from the cached flag. On a change it updates
     * the flag and notifies listeners, and a logout stops there. A login also passes 50 to the
     * host's TaskManager if one exists. It syncs with the server only when syncUser is true and
     * the activity provides a SyncController. It then pushes the current token through
     * AuthService.updateFacebookToken. onResume passes true; server-login success and logout pass
     * false.
     */
    private void onSessionStateChange(boolean syncUser){

        DebugLog.debug("FacebookHelper", "-------------- FacebookHelper onSessionStateChange -------------------------");

        boolean state = isFacebookLoggedIn();
        if(loggedIn != state) {
            loggedIn = state;

            for (SessionListener listener : sessionListeners) {
                listener.onSessionStateChanged(loggedIn);
            }

            if (!state) return;

            TaskManager taskManager = getProgressHost();
            if(taskManager != null) taskManager.ensureTaskCompleted(50);

            //user is logged into Facebook
            if(syncUser && activity instanceof SyncControllerProvider) {
                DebugLog.debug("FacebookHelper", "Sync user data with server");
                SyncController sync = ((SyncControllerProvider) activity).getSync();
                // The sync reads syncPending before it is cleared here.
                sync.sync(true, syncPending);
                syncPending = false;
            }

            AuthService.updateFacebookToken(activity,  getToken(), null);
        }
    }

    /**
     * Starts a server login from the active SDK token in two cases. If no server token is stored,
     * it logs in directly. If the stored token came from another provider, that token is first
     * saved as the previous user's. Example: active SDK token and empty stored token gives
     * loginWithToken(true); a stored token with authVia "facebook" leads to nothing. It returns at
     * once when the SDK token is not active.
     */
    private void validateAuthToken(){

        DebugLog.debug("FacebookHelper", "validateAuthToken called!");

        if (!isAccessTokenValid()) return;

        String authToken = AppPrefs.getAuthToken();
        String authVia = AppPrefs.getAuthVia();

        if(TextUtils.isEmpty(authToken)){
            loginWithToken(true);
        } else if(!authVia.equals("facebook")) {
            AppPrefs.setPreviousUserAuthToken(authToken);
            loginWithToken(true);
        }
    }

    /**
     * Dereferences the SDK's current token without a null check, so a current token must exist.
     * validateAuthToken and onSessionStateChange reach it only after an active-token check.
     */
    public static String getToken() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken.getToken();
    }

    /**
     * Returns the activity's TaskManager when the activity implements TaskManagerProvider,
     * otherwise null, so callers must null-check.
     */
    private TaskManager getProgressHost(){
        FragmentActivity current = activity;
        if(current instanceof TaskManagerProvider) {
            return ((TaskManagerProvider) current).getTaskManager();
        } else {
           return null;
        }
    }

    public static boolean isAccessTokenValid() {
        return AccessToken.isCurrentAccessTokenActive();
    }

    /**
     * Needs all three: an active SDK token, a non-empty server token, and a server session made
     * through "facebook". An active SDK token alone, as right after facebookLogin clears the
     * server token, counts as logged out.
     */
    public static boolean isFacebookLoggedIn() {
        return AccessToken.isCurrentAccessTokenActive() && !LoginHelper.isAuthTokenEmpty() && AppPrefs.getAuthVia().equals("facebook");
    }

    /**
     * Passes the token with provider "facebook" to AuthService.login, with refresh as the fourth
     * argument and true as the fifth. Both outcomes clear syncPending. On error, a dialog appears
     * only when the login followed an interactive Facebook login and the activity is still alive.
     */
    private void loginToServer(final String token, final boolean refresh)
    {
        AuthService authService = AuthService.getInstance();
        authService.login(activity, "facebook", token, refresh, true, new AuthService.AuthCallback<AuthResponse>() {
                    @Override
                    public void onSuccess(AuthResponse data) {
                        // Passing false updates listeners and the server-side token without
                        // starting a sync.
                        onSessionStateChange(false);

                        syncPending = false;

                        if (FacebookHelper.this.authCallback != null) {
                            authCallback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        if (syncPending && ViewUtils.isActivityAlive(activity)) {
                            DialogHelper.showStyleTwoDialog(activity, errorMessage);
                        }

                        syncPending = false;
                    }
                });
    }

    /**
     * Opens the SDK login with ScreenInfo.FACEBOOK_PERMISSIONS and registers the result callback
     * on callbackManager, which fires only once the host forwards onActivityResult. No server
     * login is started here; loginWithToken is reached through validateAuthToken on the next
     * onResume.
     */
    private void facebookLogin(final String screenName) {
        com.facebook.login.LoginManager.getInstance().logInWithReadPermissions(activity, ScreenInfo.FACEBOOK_PERMISSIONS);
        com.facebook.login.LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<com.facebook.login.LoginResult>() {
            @Override
            public void onError(@NonNull FacebookException error) {
                if(authCallback!= null ) authCallback.onError(error.getLocalizedMessage());
                DebugLog.logError("FacebookHelper", error.getMessage());
                error.printStackTrace();
            }

            @Override
            public void onSuccess(com.facebook.login.LoginResult loginResult) {

                DebugLog.debug("FacebookHelper", "Facebook login successful");
                Analytics.logLogin(activity, "facebook", screenName);

                accessToken = loginResult.getAccessToken();

                syncPending = true;

                // A non-empty server token is kept as the previous user's before being cleared,
                // the same handoff validateAuthToken makes when switching providers.
                String loginToken = AppPrefs.getAuthToken();

                if(!loginToken.isEmpty()) AppPrefs.setPreviousUserAuthToken(loginToken);

                AppPrefs.clearAuthToken();
            }

            @Override
            public void onCancel() {
                // Cancellation reaches the auth callback as an error with the fixed message
                // facebook_login_cancelled.
                if(authCallback!= null ) authCallback.onError("facebook_login_cancelled");
            }
        });
    }

    /**
     * Loads the image from the bundle's "thumbnail" URL when isForThumbnail is true, otherwise
     * from "picture". On completion it hands the callback a file URI for the URL's local cache
     * path, not a new file written from the bitmap. Only onLoadingComplete is overridden, so a
     * load that never completes shares nothing.
     */
    public void loadImageAndShare(final Bundle parameter, final boolean isForThumbnail, final ImageShareCallback callback) {
        final String imageUrl = parameter.getString(isForThumbnail? "thumbnail": "picture");

        ViewUtils.loadImageAsync(imageUrl, new SimpleImageLoadingListener()
        {
            @Override
            public void onLoadingComplete(String url, View view, Bitmap loadedImage){
                // Skips the share when onDestroy ran while the image was loading.
                if (activity == null) return;
                final File file = new File(FileUtils.toLocalCachePath(imageUrl));
                final Uri uri = FileUriHelper.getUriForFile(AppContext.getContext(), file);
                callback.onImageReady(uri, loadedImage);
            }
        });
    }

    /**
     * Resets the permission request counter and logs out of the SDK, then checks state at once so
     * listeners learn of the logout without waiting for onResume.
     */
    public void logout()
    {
        AppPrefs.resetTotalRequestFbPermission();
        com.facebook.login.LoginManager.getInstance().logOut();
        onSessionStateChange(false);
    }


    /**
     * The host must forward this for login, permission and share-dialog callbacks to fire;
     * onCreate must have run, since callbackManager is null before that.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates callbackManager and a tracker that copies each SDK token change into accessToken;
     * the tracker starts on construction and is stopped in onDestroy.
     */
    public void onCreate(final Bundle savedInstanceState) {

        callbackManager = CallbackManager.Factory.create();

        tokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, final AccessToken currentAccessToken) {
                accessToken = currentAccessToken;
            }
        };
    }

    public void onDestroy() {

        if(tokenTracker != null) tokenTracker.stopTracking();

        // With the activity nulled, the share methods and the asynchronous callbacks that check it
        // return quietly.
        activity = null;
    }

    /**
     * Asks the host's SyncController for a sync when the activity provides one and the user is
     * logged in through Facebook.
     */
    public void onPause() {
        if(activity instanceof SyncControllerProvider) {
            if (isFacebookLoggedIn()) {
                SyncController s = ((SyncControllerProvider) activity).getSync();
                s.requestSync();
            }
        }
    }

    public void onResume() {

        DebugLog.debug("FacebookHelper", "onResume called");

	    // State is checked first, with sync allowed; validateAuthToken may then start a server
	    // login whose success runs the check again without sync.
	    onSessionStateChange(true);
	    validateAuthToken();
    }

    /**
     * Receives the shareable URI and loaded bitmap from loadImageAndShare, inside the image
     * loader's completion callback.
     */
    public interface ImageShareCallback {
        void onImageReady(Uri uri, Bitmap loadedImage);
    }

    public void removeSessionListener(SessionListener listener) {
        this.sessionListeners.remove(listener);
    }

    public  void setAuthCallback(AuthCallback callback)
    {
        authCallback = callback;
    }

    /**
     * Uses the thumbnail image, as Instagram does; Messenger and both story targets use picture.
     */
    public void shareImageToWhatsApp(final Bundle parameter) {
        if(activity == null) return;

        loadImageAndShare(parameter, true, new ImageShareCallback() {
            @Override
            public void onImageReady(Uri uri, Bitmap loadedImage) {
                launchWhatsApp(parameter, uri, loadedImage);
            }
        });
    }


    /**
     * Shares a link built from ApiUrls.applinksUrl with title, description and image query
     * parameters taken from the bundle's name, description and thumbnail. Example: name "Quiz"
     * appends title=Quiz. The callback is registered on callbackManager with request code 100, so
     * the host must forward onActivityResult.
     */
    public void shareLinkToFacebook(final Bundle parameter)
    {

        if(activity == null) return;

        FacebookCallback<com.facebook.share.Sharer.Result> shareCallback = new FacebookCallback<com.facebook.share.Sharer.Result>() {
                @Override
                public void onSuccess(
                        com.facebook.share.Sharer.Result result) {
                    // A toast and analytics event follow only when a post id comes back.
                    if (result.getPostId() != null) {
                        if(activity != null) {
                            Toast.makeText(activity, ResourceIds2.facebook_share_done, Toast.LENGTH_SHORT).show();

                            AnalyticsHost analyticsHost = (AnalyticsHost) activity;
                            AbTestCallback abTestCallback = analyticsHost.getAbTestCallback();
                            if (abTestCallback != null) {
                                abTestCallback.logEvent("social_share", "channel", "facebook");
                            }
                        }
                    }
                }

                @Override
                public void onCancel() {
                    DebugLog.logError("FacebookHelper", "Facebook feed share cancelled");
                    if(activity != null) {
                        Toast.makeText(activity, ResourceIds2.facebook_share_cancelled, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    DebugLog.logError("FacebookHelper", "Facebook feed share Error: " + error.getMessage());
                }
            };

        if(activity != null) {
            ShareDialog feedDialog = new ShareDialog(activity);
            feedDialog.registerCallback(callbackManager, shareCallback, 100);
            // When the dialog cannot show link content, the image_not_shared toast appears
            // instead.
            if(ShareDialog.canShow(ShareLinkContent.class)){

                Uri.Builder uriBuilder = Uri.parse(ApiUrls.applinksUrl).buildUpon();
                uriBuilder.appendQueryParameter("title", parameter.getString("name"));
                uriBuilder.appendQueryParameter("description", parameter.getString("description"));
                uriBuilder.appendQueryParameter("image", parameter.getString("thumbnail"));

                ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                        .setContentUrl(uriBuilder.build())
                        .build();
                feedDialog.show(shareLinkContent);
            } else{
                Toast.makeText(activity, ResourceIds2.image_not_shared, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void shareImageToMessenger(final Bundle parameter) {

        if(activity == null) return;

        loadImageAndShare(parameter, false, new ImageShareCallback() {
            @Override
            public void onImageReady(Uri uri, Bitmap loadedImage) {
                launchMessenger(uri,loadedImage);
            }
        });
    }

    public void shareImageToFacebookStories(final Bundle parameter) {
        if(activity == null) return;

        loadImageAndShare(parameter, false, new ImageShareCallback() {
            @Override
            public void onImageReady(Uri uri, Bitmap loadedImage) {
                launchFacebookStories(uri,loadedImage);
            }
        });
    }

    public void shareImageToInstagram(final Bundle parameter) {

        if(activity == null) return;

        loadImageAndShare(parameter, true,new ImageShareCallback() {
            @Override
            public void onImageReady(Uri uri, Bitmap image) {
                launchInstagram(uri, image);
            }
        });
    }

    public void shareImageToInstagramStories(final Bundle parameter) {

        if(activity == null) return;

        loadImageAndShare(parameter, false, new ImageShareCallback() {
            @Override
            public void onImageReady(Uri uri, Bitmap loadedImage) {
                launchInstagramStories(uri,loadedImage);
            }
        });
    }

    /**
     * Returns when the SDK token is empty; otherwise it clears loggedIn and posts the server login
     * to the UI thread, passing showProgress as loginToServer's refresh argument.
     */
    public void loginWithToken(final boolean showProgress)
    {
        final String token = getToken();
        if(TextUtils.isEmpty(token)) return;

        loggedIn = false;

        Runnable loginTask = new Runnable() {
            @Override
            public void run() {
                loginToServer(token, showProgress);
            }
        };

        activity.runOnUiThread(loginTask);
    }



    /**
     * Hands facebookLogin to ViewUtils.runIfActivityAlive with the current activity, so the login
     * depends on that activity's state.
     */
    public void requestLogin(final String screenName) {

        Runnable loginTask = new Runnable() {
            @Override
            public void run() {
                facebookLogin(screenName);
            }
        };

        ViewUtils.runIfActivityAlive(activity, loginTask::run);
    }

    /**
     * Asks for more read permissions only when five conditions hold: the user is logged in through
     * Facebook, the network is available, the current token exists, it has not expired, and
     * ViewUtils.containsAll(permissions, granted) returns false. The activity parameter, not the
     * field, launches the login; the callback goes on the shared callbackManager.
     */
    public void requestReadPermissions(Activity activity, ArrayList<String> permissions, FacebookCallback<com.facebook.login.LoginResult> callback)
    {
        if(isFacebookLoggedIn() && ViewUtils.isNetworkAvailable())
        {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if(accessToken != null) {
                if (!accessToken.isExpired() && !ViewUtils.containsAll(permissions, accessToken.getPermissions())) {
                    if(activity != null) {
                        com.facebook.login.LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
                        com.facebook.login.LoginManager.getInstance().registerCallback(callbackManager, callback);
                    }
                }
            }
        }
    }

    public interface HelperProvider
    {
        FacebookHelper getFacebookHelper();
    }
}
