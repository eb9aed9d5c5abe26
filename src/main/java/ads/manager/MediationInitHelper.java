/*
 * Hands the AppLovin SDK configuration on to onConfigReady only when the mediation name is
 * "applovin_max" and the configuration is non-null.
 */
package ads.manager;

import android.content.Context;

import com.applovin.sdk.AppLovinSdkConfiguration;

public class MediationInitHelper {
    private Context context;

    public MediationInitHelper(Context context) {
        this.context = context;
    }

    public void initMediation(AppLovinSdkConfiguration config, String mediationName) {
        if (mediationName.equals("applovin_max") && config != null) {
            onConfigReady(config);
        }
    }

    private void onConfigReady(AppLovinSdkConfiguration config) {
    }
}
