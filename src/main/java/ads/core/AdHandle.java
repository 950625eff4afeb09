/*
 * Limits how often one placement may show. It combines a count cap with a time window measured
 * from the last show. The shown count is stored through PrefsHelper under keyPrefix plus
 * placementId, so it survives restarts and is read back in the constructor. The time of the last
 * show is held only in memory.
 */
package ads.core;

import android.content.Context;

import app.prefs.PrefsHelper;
import decoder.StringDecoder;

public class AdHandle {
    /**
     * The prefix is static, so two handles with the same placementId read and write the same
     * stored count.
     */
    private static String keyPrefix = StringDecoder.decode(new byte[]{}, "");
    private final String labelSuffix = StringDecoder.decode(new byte[]{}, "");
    private Context appContext;
    /**
     * A value of -1, or any value of zero or below, turns the matching cap off. This is because
     * isCapped only applies a limit that is greater than 0.
     */
    private int maxCount = -1;
    private int windowSeconds = -1;
    private int shownCount = 0;
    /**
     * This starts at 0 in each new instance. The window cap therefore does not hold after a
     * restart until recordShown runs again.
     */
    private long lastShownTime = 0;
    private String placementId = "";

    public AdHandle(Context context, String placementId) {
        this.appContext = context;
        this.placementId = placementId;
        this.shownCount = PrefsHelper.getInt(context, buildKey(), 0);
    }

    private String buildKey() {
        return keyPrefix + placementId;
    }

    public void setWindowSeconds(int seconds) {
        this.windowSeconds = seconds;
    }

    /**
     * Clears and stores the count but keeps lastShownTime. A window that is still running stays in
     * force.
     */
    public void reset() {
        shownCount = 0;
        saveShownCount();
    }

    public void recordShown() {
        shownCount = shownCount + 1;
        lastShownTime = System.currentTimeMillis();
        saveShownCount();
    }

    public boolean canShow() {
        return !isCapped();
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    private boolean isCapped() {
        long now = System.currentTimeMillis();
        // The 1000L promotes the product to long, so large second values do not overflow int.
        // Example: windowSeconds 30 and a show 10,000 ms ago gives 10000 <= 30000, which is
        // capped.
        boolean windowCapped = windowSeconds > 0 && now - lastShownTime <= windowSeconds * 1000L;
        // The count cap holds once shownCount reaches maxCount. With maxCount 3 it holds after the
        // third recordShown.
        boolean countCapped = maxCount > 0 && shownCount >= maxCount;
        boolean capped = windowCapped || countCapped;

        String log = StringDecoder.decode(new byte[]{}, "") + placementId
                + StringDecoder.decode(new byte[]{}, "") + capped
                + StringDecoder.decode(new byte[]{}, "") + (now - lastShownTime)
                + StringDecoder.decode(new byte[]{}, "") + windowSeconds
                + StringDecoder.decode(new byte[]{}, "") + shownCount
                + StringDecoder.decode(new byte[]{}, "") + maxCount;
        return capped;
    }

    private void saveShownCount() {
        PrefsHelper.putInt(appContext, buildKey(), shownCount);
    }
}
