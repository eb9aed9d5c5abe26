/*
 * Runs the standalone multiplayer activity under Robolectric. Multiplayer is unlocked and
 * multiplayer_standalone_mode switched on before the activity opens, so the mode is in place from
 * its start. The test waits up to 30 seconds for the PromptDialogFragment log-in dialog and taps
 * its guest log-in text. It then waits for the match list and checks that a token was stored, that
 * MatchesFragment sits inside the MPPlayFragment, and that the menu button shows. Teardown
 * switches the mode off because ConfigManager is shared.
 */
package com.telvevel.logocore.views.multiplayer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testsupport.AppDriver.click;
import static testsupport.AppDriver.fragment;
import static testsupport.MpDriver.awaitDialog;
import static testsupport.MpDriver.awaitMatchList;
import static testsupport.MpDriver.find;
import static testsupport.MpDriver.unlockMultiplayer;

import com.telvevel.logocore.models.config.ConfigManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.fragments.MPPlayFragment;
import app.fragments.MatchesFragment;
import app.game.PromptDialogFragment;
import app.resources.ViewIds;
import app.util.AppPrefs;

import testsupport.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class MPMainActivityTest {

    @After
    public void leaveStandaloneMode() {
        ConfigManager.getInstance().setBoolean("multiplayer_standalone_mode", false);
    }

    /**
     * In the standalone multiplayer app (whose notifications open this activity) the multiplayer
     * screen is all there is: it asks to log in with the full login screen, and as a guest it
     * shows the match list with its menu.
     */
    @Test
    public void standaloneActivityShowsTheMultiplayerScreen() {
        unlockMultiplayer();
        ConfigManager.getInstance().setBoolean("multiplayer_standalone_mode", true);
        MPMainActivity activity = AppDriver.open(MPMainActivity.class, null).get();

        PromptDialogFragment login = awaitDialog(activity, PromptDialogFragment.class, 30000);
        assertNotNull(fragment(activity, MPPlayFragment.TAG));
        click(login.getDialog().findViewById(ViewIds.guestLoginText));
        awaitMatchList(activity);
        // A non-empty auth token shows that the guest log-in stored one.
        assertTrue(AppPrefs.getAuthToken().length() > 0);
        // Identity comparison: the match list must be hosted by the exact fragment registered
        // under MPPlayFragment.TAG.
        assertTrue(find(activity, MatchesFragment.class).getParentFragment() == fragment(activity, MPPlayFragment.TAG));
        assertTrue(activity.findViewById(ViewIds.menuButton).isShown());
    }
}
