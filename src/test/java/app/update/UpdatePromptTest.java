/*
 * Checks the update prompt that the home screen shows, driven by config keys that TestConfig
 * serves. If update_min_version is above the installed versionCode, a non-cancellable prompt
 * appears whose button opens a store page. If only update_new_version is above it, a cancellable
 * prompt appears with a custom title, message and change log. Versions listed in
 * update_bad_versions are forced as well. Each test reads the installed versionCode first so that
 * served values are relative to it. UpdateDialogBuilder's static dialogShown flag is cleared
 * before and after every test, and the served config is restored, because both live beyond a
 * single test.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.AppDriver.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.telvevel.logocore.views.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.resources.R;
import testsupport.TestConfig;

/** The update prompt that the home screen shows on start when the served config's update keys ask for one. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {
    /**
     * Values set here take effect only at serve(). Teardown calls restore().
     */
    private final TestConfig served = new TestConfig();
    private int version;

    @Before
    public void readVersion() throws Exception {
        resetShownFlag();
        // This is the app's own versionCode. Tests serve version + 1 to look newer, and version
        // itself to look current.
        version = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionCode;
    }

    @After
    public void restore() {
        served.restore();
        resetShownFlag();
    }

    /** A dismissable prompt is shown once per process: the flag outlives the test. */
    private static void resetShownFlag() {
        setStatic(UpdateDialogBuilder.class, "dialogShown", false);
    }

    private static AlertDialog shownPrompt() {
        // Advances the scheduler briefly, so a prompt posted during start is already shown when
        // the latest dialog is read.
        step(50);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no update prompt", dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String title(AlertDialog dialog) {
        return Shadows.shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndItsButtonOpensTheStorePage() {
        served.set("update_min_version", version + 1).set("update_new_version", version + 1)
                .set("update_target_package_name", "org.example.newgame").serve();
        ActivityController<MainActivity> controller = launch(MainActivity.class);
        MainActivity act = awaitHome(controller.get());

        AlertDialog prompt = shownPrompt();
        // Exactly one dialog is showing, so the prompt was not stacked twice.
        assertEquals(1, promptsOnScreen());
        assertEquals(act.getString(R.string.forceUpdateTitle), title(prompt));
        assertFalse(Shadows.shadowOf(prompt).isCancelable());
        // The forced prompt hides its dismiss button, leaving the store button as the only action.
        assertEquals(View.GONE, prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        click(prompt.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent store = Shadows.shadowOf(act).getNextStartedActivity();
        // The store page comes from update_target_package_name, not from the running app's
        // package.
        assertEquals("market://details?id=org.example.newgame", store.getDataString());
        // Back from the store, the prompt is there again, once.
        controller.pause().stop().restart().start().resume();
        assertFalse(Shadows.shadowOf(shownPrompt()).isCancelable());
        assertEquals(1, promptsOnScreen());
    }

    private static long promptsOnScreen() {
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
    }

    @Test
    public void optionalUpdateShowsTheCustomTextsAndChangeLogOnceAndCanBeDismissed() {
        served.set("update_new_version", version + 1).set("update_custom_title", "New levels")
                .set("update_custom_message", "Get them now.").set("update_has_change_log", true)
                .set("update_change_log", "- 50 logos").serve();
        launchHome();

        AlertDialog prompt = shownPrompt();
        assertEquals("New levels", title(prompt));
        // The custom message and the change log are joined by a blank line.
        assertEquals("Get them now.\n\n- 50 logos", Shadows.shadowOf(prompt).getMessage().toString());
        assertTrue(Shadows.shadowOf(prompt).isCancelable());
        click(prompt.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(prompt.isShowing());

        // The next start in this process does not offer it again.
        ShadowAlertDialog.reset();
        launchHome();
        step(50);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** The versions to force: listed ones, and any below the minimum, even when no newer one exists. */
    @Test
    public void listedBadVersionIsForcedToUpdateWhileCurrentOrNewerVersionsAreNotPrompted() {
        // The new and minimum versions both equal the installed one: nothing is newer and nothing
        // is forced, so no prompt appears.
        served.set("update_new_version", version).set("update_min_version", version).serve();
        launchHome();
        step(50);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Serves a list holding the installed version and the one below it. Being listed forces
        // the prompt even though update_new_version is still not newer.
        served.json("update_bad_versions", "{\"versions\":[" + (version - 1) + "," + version + "]}").serve();
        MainActivity act = launchHome();
        AlertDialog prompt = shownPrompt();
        assertEquals(act.getString(R.string.forceUpdateTitle), title(prompt));
        assertFalse(Shadows.shadowOf(prompt).isCancelable());
    }
}
