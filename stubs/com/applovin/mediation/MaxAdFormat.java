// Stand-in: AppLovin MAX SDK ad format. Names the three formats the game uses.
package com.applovin.mediation;

public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat();
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat();
    public static final MaxAdFormat REWARDED = new MaxAdFormat();

    private MaxAdFormat() {
    }
}
