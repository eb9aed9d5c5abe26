// Stand-in: Google Mobile Ads ad format. The formats a query-info request can be made for.
package com.google.android.gms.ads;

public enum AdFormat {
    BANNER,
    INTERSTITIAL,
    REWARDED
}
