/*
 * Launches through AppDriver.launchHome and checks the fragment found under the tag MainFragment.
 * It must be a MainFragment with visible play, daily and gear buttons. Its text must come to read
 * "Solved: 0/" followed by the total, waited for up to ten seconds because the count may not be
 * shown at once.
 */
package com.telvevel.logocore.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.resources.R;
import app.ui.MainFragment;
import testsupport.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The launcher hands over to the main activity, which shows the home screen under its tag. */
    @Test
    public void launcherOpensHomeScreen() {
        MainActivity activity = AppDriver.launchHome();

        Fragment home = AppDriver.fragment(activity, "MainFragment");
        assertTrue(home instanceof MainFragment);
        View root = home.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.play_button).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.daily_button).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.gear_button).getVisibility());
        AppDriver.waitUntil("the solved count", () -> AppDriver.visibleText(root).contains("Solved: 0/"), 10000);
    }
}
