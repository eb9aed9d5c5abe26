/*
 * Opens the hint store from the home screen and checks that it lists the purchase grid and the
 * earn tasks, and that the rate-us task opens the app's store page, pays five hints when tapped
 * again after the wait, and then leaves the list.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.AppDriver.click;
import static testsupport.AppDriver.launchHome;
import static testsupport.AppDriver.run;
import static testsupport.AppDriver.visibleText;

import android.content.Intent;
import android.view.View;

import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.views.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.resources.R;

@RunWith(RobolectricTestRunner.class)
public class StoreDialogTest {

    /**
     * The store lists the earn tasks and the purchase grid. "Rate us" opens the store page; five
     * seconds later it can be claimed: that pays its hints, and the task leaves the list.
     */
    @Test
    public void storeListsTasksAndRateUsPaysOnce() {
        MainActivity activity = launchHome();
        View store = StoreScreen.open(activity);
        String grid = visibleText(store.findViewById(R.id.iapGrid));
        assertTrue(grid, grid.contains("150 Hints") && grid.contains("Remove Ads"));
        // Each row call fails if the task is missing, so these lines check that the tasks are
        // listed.
        StoreScreen.row(store, "Watch a video");
        StoreScreen.row(store, "Log in with Facebook");

        click(StoreScreen.row(store, "Rate us"));
        Intent market = Shadows.shadowOf(activity).getNextStartedActivity();
        // The store page is found by the app's package name in the intent data.
        assertTrue(String.valueOf(market), market != null && market.getDataString().contains(activity.getPackageName()));
        // Runs past the five-second wait so the second tap claims the task instead of opening the
        // store again.
        run(5500);
        // Read after the wait, so the gain counted is only from the claim.
        int hints = User.getInstance().getHints();
        click(StoreScreen.row(store, "Rate us"));
        run(300);
        assertEquals(hints + 5, User.getInstance().getHints());
        assertNull("a claimed task leaves the list", StoreScreen.find(store, "Rate us"));
    }
}
