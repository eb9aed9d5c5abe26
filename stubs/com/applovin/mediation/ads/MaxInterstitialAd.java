// Stand-in: AppLovin MAX interstitial ad. Loads a blank ad and "shows" it by calling back displayed then hidden.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxAdListener listener;
    private boolean ready;
    private boolean destroyed;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public void loadAd() {
        if (destroyed) return;
        // Every load fills here, whereas the real ad may call onAdLoadFailed instead.
        handler.post(() -> {
            if (destroyed) return;
            ready = true;
            if (listener != null) listener.onAdLoaded(new MaxAd(adUnitId, MaxAdFormat.INTERSTITIAL));
        });
    }

    public void showAd() {
        final MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.INTERSTITIAL);
        if (!isReady()) {
            handler.post(() -> {
                if (listener != null) listener.onAdDisplayFailed(ad, new MaxError(-24));
            });
            return;
        }
        ready = false;
        // No ad is shown: displayed and hidden come back to back in one posted task.
        handler.post(() -> {
            if (listener == null) return;
            listener.onAdDisplayed(ad);
            listener.onAdHidden(ad);
        });
    }

    public void destroy() {
        destroyed = true;
        ready = false;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
