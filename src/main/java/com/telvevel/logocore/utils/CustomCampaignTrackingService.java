/*
 * Starts the Google Analytics campaign tracking service only for a non-null intent; a null intent
 * skips the parent handling.
 */
package com.telvevel.logocore.utils;

import android.app.Service;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingService;

public class CustomCampaignTrackingService extends CampaignTrackingService{
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            return super.onStartCommand(intent, flags, startId); // Handle normally
        }
        return Service.START_NOT_STICKY; // Do nothing and prevent restart
    }
}
