// Stand-in: Fyber SDK ad request callback. Receives the intent of an available ad, or that none is available.
package com.fyber.requesters;

import android.content.Intent;

import com.fyber.ads.AdFormat;

public interface RequestCallback extends Callback {
    void onAdAvailable(Intent intent);

    void onAdNotAvailable(AdFormat adFormat);
}
