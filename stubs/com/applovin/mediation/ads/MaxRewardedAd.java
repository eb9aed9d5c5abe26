// Stand-in: AppLovin MAX rewarded ad. Loads a blank ad (or, when a test says so, reports no fill); showing it calls back displayed, started, completed, rewarded and hidden.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    /** Only tests set this: every load from now on reports no fill. */
    private static boolean noFill;

    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxRewardedAdListener listener;
    private boolean ready;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    /** Test-only: makes every load from now on fail with "no fill" (true), or fill again (false). */
    public static synchronized void setNoFill(boolean noFillForTests) {
        noFill = noFillForTests;
        if (noFill) {
            for (MaxRewardedAd ad : instances.values()) {
                ad.ready = false;
            }
        }
    }

    public void loadAd() {
        handler.post(() -> {
            if (noFill) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, new MaxError(204));
                return;
            }
            ready = true;
            if (listener != null) listener.onAdLoaded(new MaxAd(adUnitId, MaxAdFormat.REWARDED));
        });
    }

    public void showAd() {
        final MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.REWARDED);
        if (!ready) {
            handler.post(() -> {
                if (listener != null) listener.onAdDisplayFailed(ad, new MaxError(-24));
            });
            return;
        }
        ready = false;
        // No video plays: the whole sequence runs in one posted task, so every shown ad rewards
        // the user, whereas the real ad rewards only a watched video and may be closed early.
        handler.post(() -> {
            if (listener == null) return;
            listener.onAdDisplayed(ad);
            listener.onRewardedVideoStarted(ad);
            listener.onRewardedVideoCompleted(ad);
            listener.onUserRewarded(ad, new MaxReward());
            listener.onAdHidden(ad);
        });
    }

    public void destroy() {
        synchronized (MaxRewardedAd.class) {
            instances.remove(adUnitId);
        }
        ready = false;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
