/*
 * Builds an intent for MainActivity, carries the launching intent's extras over to it, starts it
 * and finishes itself.
 */
package com.telvevel.logocore.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: hands over at once to the main activity, passing on what it was started with.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this, MainActivity.class);
        // A launch with no extras skips the copy; otherwise every extra is copied as a top-level
        // extra of the new intent.
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        // The launching intent itself (a link's data ...), which MPFeaturesHelper reads back.
        intent.putExtra(Intent.EXTRA_INTENT, getIntent());
        startActivity(intent);
        // Finishing takes the splash off the back stack, so Back from the main screen does not
        // return here.
        finish();
    }
}
