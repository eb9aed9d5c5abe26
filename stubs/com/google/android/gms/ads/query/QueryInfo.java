// Stand-in: Google Mobile Ads query info. Google Mobile Ads cannot be had here, so generating one always reports a failure.
package com.google.android.gms.ads.query;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;

public class QueryInfo {
    private final String query;

    private QueryInfo(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    public static void generate(Context context, AdFormat format, AdRequest request, final QueryInfoGenerationCallback callback) {
        // Always fails; the library calls onSuccess with a generated query when it can.
        new Handler(Looper.getMainLooper()).post(() -> callback.onFailure("Google Mobile Ads is not available"));
    }
}
