/*
 * Opens the standalone multiplayer activity, follows its menu to the settings dialog, and checks
 * that the dialog's Facebook button launches FacebookActivity. The standalone flag lives in the
 * shared ConfigManager singleton, so the test sets it itself and clears it afterwards.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.AppDriver.click;
import static testsupport.MpDriver.awaitDialog;
import static testsupport.MpDriver.awaitMatchList;
import static testsupport.MpDriver.signedInAccount;
import static testsupport.MpDriver.text;

import android.widget.PopupMenu;

import com.facebook.FacebookActivity;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.views.multiplayer.MPMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPopupMenu;

import app.resources.ViewIds;

import testsupport.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class SettingsDialogFragmentTest {

    /**
     * Clears the singleton flag so that later tests in the same process see the app in its normal
     * mode.
     */
    @After
    public void leaveStandaloneMode() {
        ConfigManager.getInstance().setBoolean("multiplayer_standalone_mode", false);
    }

    /**
     * The match list's menu (standalone multiplayer app) opens the multiplayer settings, whose
     * Facebook button starts the Facebook login.
     */
    @Test
    public void matchListMenuOpensTheSettings() {
        signedInAccount();
        // The flag is set after signing in and before MPMainActivity is opened, so the activity is
        // created in standalone mode.
        ConfigManager.getInstance().setBoolean("multiplayer_standalone_mode", true);
        MPMainActivity activity = AppDriver.open(MPMainActivity.class, null).get();
        awaitMatchList(activity);

        click(activity.findViewById(ViewIds.menuButton));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu item is chosen by calling the popup's own click listener through its shadow;
        // the item with id ViewIds.leaderboardItem is the one this test expects to open the
        // settings.
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(ViewIds.leaderboardItem));
        SettingsDialogFragment settings = awaitDialog(activity, SettingsDialogFragment.class, 5000);
        assertTrue(text(settings), text(settings).contains("Music") && text(settings).contains("Sound effects"));

        click(settings.getDialog().findViewById(ViewIds.settingsFacebookLoginButton));
        // The login is started for a result, so the check reads the next activity that the
        // activity's shadow records as started for result.
        assertEquals(FacebookActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
