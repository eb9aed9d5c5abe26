// Stand-in: Google Sign-In entry point. Keeps the account signed in through the stand-in sign-in screen.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    /** Extra of the sign-in result that carries the signed-in account's id. */
    public static final String EXTRA_ACCOUNT_ID = "googleSignInAccountId";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        // The options are ignored here, unlike the library, whose client asks for what they name,
        // such as a server auth code.
        return new GoogleSignInClient(activity);
    }

    /** Like the library, the signed-in account is kept in the app's preferences: it lasts across app starts. */
    private static SharedPreferences store() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences store = store();
        String id = store.getString("id", null);
        return id == null ? null
                : new GoogleSignInAccount(id, store.getString("displayName", null), store.getString("serverAuthCode", null));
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
        SharedPreferences.Editor editor = store().edit().clear();
        if (account != null) {
            editor.putString("id", account.getId()).putString("displayName", account.getDisplayName())
                    .putString("serverAuthCode", account.getServerAuthCode());
        }
        editor.commit();
    }
}
