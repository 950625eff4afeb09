/*
 * Abstract base for one ad placement with a session cap and a total cap. The total count is stored
 * through PrefsHelper under keyPrefix plus placementId and reloaded in the constructor. The
 * session count lives only in memory. Subclasses supply configure, isLoaded and isNetworkReady.
 * Callers record each impression through recordImpression and use canShow, which needs a loaded ad
 * and no reached cap.
 */
package ads.core;

import android.content.Context;

import app.prefs.PrefsHelper;
import app.util.AppUtils;
import com.appsflyer.AppGlobals;
import decoder.StringDecoder;

public abstract class Track {

    private static final String DEFAULT_KEY = StringDecoder.decode(new byte[]{}, "");

    private static String keyPrefix = StringDecoder.decode(new byte[]{}, "");

    /**
     * This is public and mutable. Any change alters the key that statsKey builds from then on.
     */
    public static String statsPrefix = StringDecoder.decode(new byte[]{}, "");

    private Context appContext;
    private int totalLimit = -1;
    private int sessionLimit = -1;
    private int totalCount = 0;
    private int sessionCount = 0;
    private long lastShownTime = 0;
    private String placementId = "";
    private String networkName = "";
    /**
     * When this is set, the next recordImpression zeroes the session count before counting.
     * Setting it flags a new session without clearing the count at once.
     */
    private boolean needsSessionReset = false;

    public Track(Context context, String placementId) {
        this.appContext = context;
        this.placementId = placementId;
        this.totalCount = PrefsHelper.getInt(context, buildKey(), 0);
    }

    private String buildKey() {
        return keyPrefix + placementId;
    }

    private void saveTotalCount() {
        PrefsHelper.putInt(appContext, buildKey(), totalCount);
    }

    public void setSessionLimit(int limit) {
        this.sessionLimit = limit;
    }

    public void setTotalLimit(int limit) {
        this.totalLimit = limit;
    }

    public abstract void configure(int cooldownSeconds, int sessionLimit, int totalLimit, int impressionsOffset);

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Stores the current time under a key built from the network name, not the placement.
     * Placements that share a network therefore overwrite the same value.
     */
    public void recordLastShown() {
        AppUtils.writeLong(AppGlobals.getApplication(), statsKey(), System.currentTimeMillis());
    }

    public String getNetworkName() {
        return networkName;
    }

    public String statsKey() {
        return statsPrefix + networkName;
    }

    /**
     * Clears both counters but stores only the total, since the session count is never stored.
     */
    public void resetCounts() {
        sessionCount = 0;
        totalCount = 0;
        saveTotalCount();
    }

    public boolean isCapReached() {
        long now = System.currentTimeMillis();
        // Limits of zero or below turn off the matching cap. The defaults of -1 leave both caps
        // off.
        boolean totalCapped = totalLimit > 0 && totalCount >= totalLimit;
        boolean sessionCapped = sessionLimit > 0 && sessionCount >= sessionLimit;
        boolean capped = totalCapped || sessionCapped;

        String log = StringDecoder.decode(new byte[]{}, "") + placementId
                + StringDecoder.decode(new byte[]{}, "") + capped
                + StringDecoder.decode(new byte[]{}, "") + (now - lastShownTime)
                + StringDecoder.decode(new byte[]{}, "") + totalCount
                + StringDecoder.decode(new byte[]{}, "") + totalLimit
                + StringDecoder.decode(new byte[]{}, "") + sessionCount
                + StringDecoder.decode(new byte[]{}, "") + sessionLimit;
        return capped;
    }

    public boolean isApproachingCap() {
        // A limit counts as near one step before it is reached. With sessionLimit 3 this holds at
        // sessionCount 2, and with a limit of 1 it holds already at 0.
        boolean sessionNear = sessionLimit > 0 && sessionCount >= sessionLimit - 1;
        boolean totalNear = totalLimit > 0 && totalCount >= totalLimit - 1;
        boolean near = sessionNear || totalNear;

        String log = placementId + StringDecoder.decode(new byte[]{}, "") + near;
        return near;
    }

    /**
     * Handles a pending session reset first, so this impression is the first one of the new
     * session. It then increments both counters and stores the total.
     */
    public void recordImpression() {
        if (needsSessionReset) {
            resetSessionCount();
            needsSessionReset = false;
        }
        sessionCount = sessionCount + 1;
        totalCount = totalCount + 1;
        lastShownTime = System.currentTimeMillis();
        saveTotalCount();
    }

    public void resetSessionCount() {
        sessionCount = 0;
    }

    public abstract boolean isLoaded();

    public abstract boolean isNetworkReady();

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public void setNeedsSessionReset(boolean needsSessionReset) {
        this.needsSessionReset = needsSessionReset;
    }

    /**
     * isLoaded is checked first, so the cap check is skipped for an unloaded ad. isNetworkReady is
     * not consulted here.
     */
    public boolean canShow() {
        return isLoaded() && !isCapReached();
    }
}
