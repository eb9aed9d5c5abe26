// Stand-in: Fyber SDK offer-wall requester. Every request gets the stand-in offer-wall screen to open.
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fyber.ads.OfferWallActivity;

public class OfferWallRequester {
    private final RequestCallback callback;

    private OfferWallRequester(RequestCallback callback) {
        this.callback = callback;
    }

    public static OfferWallRequester create(RequestCallback callback) {
        return new OfferWallRequester(callback);
    }

    public void request(Context context) {
        final Intent wall = new Intent(context, OfferWallActivity.class);
        // Always reports an ad available, never onAdNotAvailable or onRequestError as Fyber can.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onAdAvailable(wall);
        });
    }
}
