// Stand-in: Fyber SDK ad format. Names the ad kinds a Fyber request asks for.
package com.fyber.ads;

public enum AdFormat {
    OFFER_WALL,
    REWARDED_VIDEO,
    INTERSTITIAL,
    BANNER
}
