/*
 * Hands install-referrer broadcasts to the Google Analytics CampaignTrackingReceiver only below
 * API level 26 and ignores them from 26 on.
 */
package com.telvevel.logocore.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class CustomCampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT < 26) {
            new CampaignTrackingReceiver().onReceive(context, intent);
        }
    }

}
