// Stand-in for AppLovin MAX: the ad that a stand-in load gives (MaxAd). Its network is "stand-in"; its revenue is
// what a test sets in `revenue` (0 otherwise).
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;

public class StandInAd implements MaxAd {

    /** The revenue that each ad shown from now on pays; only a test sets it. */
    public static double revenue;

    private final String unitId;
    private final MaxAdFormat format;
    private final String placement;
    private final double paid = revenue;

    StandInAd(String unitId, MaxAdFormat format, String placement) {
        this.unitId = unitId;
        this.format = format;
        this.placement = placement;
    }

    public String getAdUnitId() {
        return unitId;
    }

    public String getNetworkName() {
        return "stand-in";
    }

    public String getNetworkPlacement() {
        return placement;
    }

    public double getRevenue() {
        return paid;
    }

    public MaxAdFormat getFormat() {
        return format;
    }
}
