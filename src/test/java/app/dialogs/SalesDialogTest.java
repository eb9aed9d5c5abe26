/*
 * Serves a config with an active sale, launches the home screen, and checks that the sales dialog
 * opens on its own and that buying its 100-hint row through the test billing answer adds 100
 * hints.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static testsupport.AppDriver.click;
import static testsupport.AppDriver.launchHome;
import static testsupport.AppDriver.run;
import static testsupport.AppDriver.visibleText;

import android.view.View;
import android.view.ViewGroup;

import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.views.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.resources.R;
import billing.BillingClient;
import testsupport.TestConfig;

@RunWith(RobolectricTestRunner.class)
public class SalesDialogTest {

    /**
     * Holds the config values set by the test so endSale can put them back.
     */
    private final TestConfig sale = new TestConfig();

    @After
    public void endSale() {
        sale.restore();
        // Clears the canned billing answer so later tests do not get the OK set here.
        BillingClient.setTestAnswer(null);
    }

    /** A new sale in the served config opens the sales dialog; a pack bought there pays the doubled hints. */
    @Test
    public void saleDialogSellsDoubledHints() {
        // Purchases made in this test get the answer OK without a real billing flow.
        BillingClient.setTestAnswer(BillingClient.BillingResponseCode.OK);
        int now = (int) (System.currentTimeMillis() / 1000);
        sale.set("sales_enabled_v3", true).set("sales_multiplier", 2.0d)
                .set("sales_start_time", now - 60).set("sales_end_time", now + 3600).serve();
        MainActivity activity = launchHome();
        // Lets the served config be applied and the dialog shown before it is looked up.
        run(300);
        View dialog = StoreScreen.window(activity, "SalesDialog");
        int hints = User.getInstance().getHints();

        ViewGroup list = dialog.findViewById(R.id.recycler_view);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // If several rows hold this text, the last one is kept.
            if (visibleText(list.getChildAt(i)).contains("\n100Hints\n")) {
                row = list.getChildAt(i);
            }
        }
        click(row);
        run(500);

        // Hints are read after the dialog opened and before the tap, so the difference is only the
        // purchase.
        assertEquals(hints + 100, User.getInstance().getHints());
    }
}
