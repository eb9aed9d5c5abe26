// Stand-in: Facebook SDK login manager. A login opens the stand-in login screen, whose result (handed to the callback manager by the app) signs in a local test account; a cancelled result reaches onCancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {
    /** User id and token of the local test account every stand-in login signs in as. */
    static final String TEST_USER_ID = "local-test-user";
    static final String TEST_TOKEN = "local-test-facebook-token";

    private static LoginManager instance;

    private Set<String> requestedPermissions = new HashSet<>();

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Opens the login screen for a result; the app hands that result to its callback manager
     * (onActivityResult), which calls the registered callback.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        requestedPermissions = permissions != null ? new HashSet<>(permissions) : new HashSet<>();
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class), CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager manager, final FacebookCallback<LoginResult> callback) {
        // Any other manager is ignored without a word, whereas the SDK throws a FacebookException
        // for it.
        if (!(manager instanceof CallbackManagerImpl)) return;
        ((CallbackManagerImpl) manager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE, (resultCode, data) -> {
            if (callback == null) return true;
            if (resultCode == Activity.RESULT_OK) {
                // Every requested permission is granted and added to those of the current token,
                // whereas the real SDK grants only what the user approves.
                Set<String> granted = new HashSet<>(requestedPermissions);
                AccessToken current = AccessToken.getCurrentAccessToken();
                if (current != null) granted.addAll(current.getPermissions());
                AccessToken token = new AccessToken(TEST_TOKEN, TEST_USER_ID, granted, null);
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            } else {
                callback.onCancel();
            }
            return true;
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
