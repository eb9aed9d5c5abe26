/*
 * Tests the hint-paying tasks of TaskManager. One test goes through the full app with a
 * cross-promo ad and a faked install; the other works directly against a TaskManager built on a
 * bare activity. Both read the hint balance from the User singleton before acting and compare
 * differences, so neither depends on the starting balance. TestConfig serves changed config, which
 * is put back after each test.
 */
package app.hints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.AppDriver.awaitHome;
import static testsupport.AppDriver.click;
import static testsupport.AppDriver.fragment;
import static testsupport.AppDriver.launch;
import static testsupport.AppDriver.run;
import static testsupport.AppDriver.waitUntil;

import android.content.pm.PackageInfo;

import androidx.fragment.app.FragmentActivity;

import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.views.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import app.resources.R;
import testsupport.TestConfig;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    private static final String LOGO_GAME = "com.telvevel.logogame";
    private final TestConfig served = new TestConfig();

    @After
    public void restore() {
        served.restore();
    }

    /**
     * A rewarding cross-promo ad for another game of ours, clicked, that game installed, the
     * player back in the app: its download task is claimed and paid.
     */
    @Test
    public void crossPromoInstallPaysTheDownloadTask() {
        // The served ad names a package and sets reward to true; its single creative is fetched
        // from a local server whose port comes from the standin.port system property.
        served.json("cross_promote_enter_ad",
                "{\"enabled\":true,\"format\":\"banner\",\"width\":320,\"height\":50,\"data\":[{\"id\":7,\"package\":\""
                        + LOGO_GAME + "\",\"reward\":true,\"creatives\":[\"http://127.0.0.1:"
                        + System.getProperty("standin.port") + "/cdn/promo/ad7.png\"]}]}").serve();
        ActivityController<MainActivity> controller = launch(MainActivity.class);
        MainActivity activity = controller.get();
        awaitHome(activity);
        waitUntil("enter ad", () -> fragment(activity, "enter_ad") != null && fragment(activity, "enter_ad").getView() != null, 5000);
        // The ad is clicked before the install, and the hint count is read after the click, so
        // only the later reward is measured.
        click(fragment(activity, "enter_ad").getView().findViewById(R.id.ad_image));
        int hints = User.getInstance().getHints();

        PackageInfo installed = new PackageInfo();
        installed.packageName = LOGO_GAME;
        // Registers the package with the shadow package manager so that the app sees the game as
        // installed.
        Shadows.shadowOf(activity.getPackageManager()).installPackage(installed);
        controller.pause().resume();
        // The expected payout is exactly 5 hints above the count taken after the click.
        waitUntil("the download task paid", () -> User.getInstance().getHints() == hints + 5, 5000);
        // 61 is the task id this test expects for the download task; the task must be both
        // completed and claimed.
        Task2 task = activity.getTaskManager().getTask(61);
        assertTrue(task.isCompleted() && task.isClaimed());
    }

    /** A claim pays once; claiming one login task marks the other login task claimed, unpaid. */
    @Test
    public void claimPaysOnceAndOneLoginClaimsBoth() {
        TaskManager tasks = new TaskManager(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        int hints = User.getInstance().getHints();
        // Marks task 50 completed without playing through it, so the first primary action below
        // claims it.
        tasks.ensureTaskCompleted(50);

        tasks.getTask(50).onPrimaryAction();
        // A second action on the already claimed task must leave the balance at hints + 10, not
        // hints + 20.
        tasks.getTask(50).onPrimaryAction();
        assertEquals(hints + 10, User.getInstance().getHints());

        // Task 51 was claimed through task 50's claim, so its own action pays nothing and it drops
        // out of the visible tasks.
        Task2 google = tasks.getTask(51);
        assertTrue(google.isCompleted() && google.isClaimed());
        google.onPrimaryAction();
        assertEquals(hints + 10, User.getInstance().getHints());
        assertFalse(tasks.getVisibleTasks().contains(google));
    }
}
