/*
 * Sets the multiplayer layout and queues an empty task behind BaseActivity's start-up. When that
 * task completes, the multiplayer play fragment is added on the UI thread.
 */
package com.telvevel.logocore.views.multiplayer;

import app.fragments.MPPlayFragment;
import app.resources.R;
import app.ui.BaseActivity;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * The standalone multiplayer activity: it only shows the multiplayer screen, once BaseActivity's
 * background start-up has made the login and multiplayer helpers.
 */
public class MPMainActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp_main);

        // Queued after BaseActivity's start-up task.
        runAsync(() -> { }, () -> runOnUiThread(this::onStartupDone));
    }

    private void onStartupDone() {
        // Start-up can complete after the activity has begun finishing, and nothing is added in
        // that case.
        if (finishing || isFinishing()) {
            return;
        }
        // After recreation the fragment manager may already hold a restored fragment, and the tag
        // check keeps it to one. commitAllowingStateLoss lets the commit run even if state was
        // saved before start-up finished.
        if (getSupportFragmentManager().findFragmentByTag(MPPlayFragment.TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_container, MPPlayFragment.newInstance(), MPPlayFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }
}
