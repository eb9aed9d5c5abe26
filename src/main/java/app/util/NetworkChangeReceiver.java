/*
 * Broadcast receiver that, on any intent it receives, checks network availability and posts the
 * result on RxBus as the payload of a NETWORK_CONNECTION_CHANGED event.
 */
package app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.fragments.MPPlayFragment;

public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * The tag is taken from MPPlayFragment's simple name.
     */
    public static final String TAG = MPPlayFragment.class.getSimpleName();

    public NetworkChangeReceiver() {
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        boolean connected = ViewUtils.isNetworkAvailable();
        RxBus.post(AppEvent.NETWORK_CONNECTION_CHANGED.setPayload(connected));
    }
}
