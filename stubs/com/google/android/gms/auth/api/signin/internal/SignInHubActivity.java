// Stand-in: Google Sign-In screen. Returns at once with the local test account as the signed-in account.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

public class SignInHubActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns a fixed account at once; the library shows an account picker.
        Intent result = new Intent()
                .putExtra(GoogleSignIn.EXTRA_ACCOUNT_ID, "local-test-player")
                .putExtra("displayName", "Test Player")
                .putExtra("serverAuthCode", "local-test-google-auth-code");
        setResult(RESULT_OK, result);
        finish();
    }
}
