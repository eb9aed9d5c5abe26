// Stand-in: Google Analytics install-campaign service. It accepts the start request and stops at once, as no analytics service is reachable.
package com.google.android.gms.analytics;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CampaignTrackingService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stops at once; the library records the campaign.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
