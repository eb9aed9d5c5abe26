// Stand-in: Google Analytics install-campaign receiver. It takes the install referrer broadcast and does nothing with it, as no analytics service is reachable.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    /**
     * Ignores the referrer the library would forward.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
