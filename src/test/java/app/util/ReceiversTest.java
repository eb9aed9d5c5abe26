/*
 * Checks two manifest receivers under Robolectric. The shadow ConnectivityManager's active network
 * is set to disconnected and then to connected, with a broadcast after each change. Those
 * broadcasts must reach RxBus as NETWORK_CONNECTION_CHANGED events carrying false, then true. The
 * install-referrer broadcast must have a CustomCampaignTrackingReceiver among its registered
 * receivers, and sending it must complete. The test subscribes itself to RxBus and unsubscribes in
 * teardown, so the listener ends with the test.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.telvevel.logocore.utils.CustomCampaignTrackingReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** The broadcast receivers of the manifest get the system's broadcasts and hand them on. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    /**
     * Payloads of the network events, kept in the order the subscriber receives them.
     */
    private final List<Object> networkStates = new ArrayList<>();

    @After
    public void stopListening() {
        RxBus.unsubscribe(this);
    }

    private static void setNetwork(Context context, boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds a Wi-Fi NetworkInfo whose detailed and coarse states both follow the connected
        // flag.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void networkChangesReachTheAppsEventBusAndTheInstallReferrerItsReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        RxBus.subscribe(this, AppEvent.class, event -> {
            if (event == AppEvent.NETWORK_CONNECTION_CHANGED) {
                // Only network events are recorded. Other AppEvent values on the bus are ignored.
                networkStates.add(event.getPayload());
            }
        });

        setNetwork(app, false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast and any event it posts before the network
        // state changes again.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        setNetwork(app, true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The order shows that each broadcast read the state set just before it.
        assertEquals(List.of(false, true), networkStates);

        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test");
        boolean registered = false;
        for (BroadcastReceiver receiver : Shadows.shadowOf(app).getReceiversForIntent(referrer)) {
            // The |= keeps the flag true once any matching receiver is found.
            registered |= receiver instanceof CustomCampaignTrackingReceiver;
        }
        assertTrue(registered);
        // Nothing is asserted after this send. The test only needs delivery to finish without an
        // exception.
        app.sendBroadcast(referrer);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
