// Stand-in: Fyber SDK offer-wall requester. No offer wall can be had here, so every request reports none available.
package com.fyber.requesters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fyber.ads.AdFormat;

public class OfferWallRequester {
    private final RequestCallback callback;

    private OfferWallRequester(RequestCallback callback) {
        this.callback = callback;
    }

    public static OfferWallRequester create(RequestCallback callback) {
        return new OfferWallRequester(callback);
    }

    public void request(Context context) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onAdNotAvailable(AdFormat.OFFER_WALL);
        });
    }
}
