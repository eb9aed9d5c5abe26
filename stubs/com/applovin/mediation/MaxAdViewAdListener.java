// Stand-in: AppLovin MAX SDK banner listener. Adds the banner's expand and collapse callbacks.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
