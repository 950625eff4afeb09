package util;

import app.util.EventTracker;
import com.tube.funmaker.tiktube.MYApplication;

/** The game's ad revenue and lifetime value, reported through the app's analytics helper; the install's id for them. */
public class AdTracker {

    public static String getFbstId() {
        return app.util.DeviceInfo.getUtdid();
    }

    public static void recordAdRevenue(float revenue) {
        // Revenue is sent as Float text, so 0.5 becomes "0.5". ltv is passed as given. Both need
        // the app context set in MYApplication.onCreate.
        EventTracker.trackEventValue(MYApplication.getAppContext(), "ad_revenue", String.valueOf(revenue));
    }

    public static void recordLtv(String ltv) {
        EventTracker.trackEventValue(MYApplication.getAppContext(), "ltv", ltv);
    }
}
