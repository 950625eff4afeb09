// Stand-in for AppLovin MAX (com.applovin.mediation.MaxAdViewAdListener): a banner's events.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {

    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
