// Stand-in for AppLovin MAX (com.applovin.mediation.MaxAd): an ad the SDK loaded; only the members the app calls.
package com.applovin.mediation;

public interface MaxAd {

    String getAdUnitId();

    String getNetworkName();

    String getNetworkPlacement();

    double getRevenue();

    MaxAdFormat getFormat();
}
