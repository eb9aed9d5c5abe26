// Stand-in: Google Sign-In entry point. Keeps the account signed in through the stand-in sign-in screen.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    /** Extra of the sign-in result that carries the signed-in account's id. */
    public static final String EXTRA_ACCOUNT_ID = "googleSignInAccountId";

    private static GoogleSignInAccount signedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedInAccount;
    }

    /**
     * A result that carries an account signs it in; any other result (a cancelled screen) fails
     * with the status code SIGN_IN_CANCELLED.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ACCOUNT_ID) == null) {
            return Tasks.forException(new ApiException(new Status(12501)));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(EXTRA_ACCOUNT_ID),
                data.getStringExtra("displayName"), data.getStringExtra("serverAuthCode"));
        setSignedInAccount(account);
        return Tasks.forResult(account);
    }

    static void setSignedInAccount(GoogleSignInAccount account) {
        signedInAccount = account;
    }
}
