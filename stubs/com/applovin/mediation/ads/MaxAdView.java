// Stand-in: AppLovin MAX banner view. An empty view that reports a loaded banner to its listener.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxAdViewAdListener listener;
    private String adUnitId = "";

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public MaxAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            String id = attrs.getAttributeValue(null, "adUnitId");
            if (id != null) adUnitId = id;
        }
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Every load succeeds and nothing is drawn, whereas the real view fetches an ad and can
        // call onAdLoadFailed.
        handler.post(() -> {
            if (listener != null) listener.onAdLoaded(new MaxAd(adUnitId, MaxAdFormat.BANNER));
        });
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
