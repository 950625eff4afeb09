/*
 * Decides whether a promo entry may be shown by combining a per-entry show count, persisted
 * through AppUtils, with an in-memory cooldown since the last show. The constructor loads the
 * stored count under a key made of a shared prefix plus the entry id. recordShow and resetCount
 * change the count and write it back, and canShow checks both limits at the moment it is called.
 */
package promo;

import android.content.Context;

import decoder.StringDecoder;
import app.util.AppUtils;

public class FrequencyCap {

    private final String keySuffix = StringDecoder.decode(new byte[]{},"");

    private Context context;
    private String entryId = "";

    /**
     * A value of -1, or any value not above zero, disables this limit; cooldownSeconds follows the
     * same rule.
     */
    private int maxShows = -1;
    private long cooldownSeconds = -1;
    private int shownCount = 0;
    /**
     * Kept only in memory, so a new instance starts at 0 and no cooldown applies until recordShow
     * runs.
     */
    private long lastShownTime = 0;

    private static String storagePrefix = StringDecoder.decode(new byte[]{},"");

    private String storageKey() {
        return storagePrefix + entryId;
    }

    public FrequencyCap(Context context, String entryId){
        this.context = context;
        this.entryId =  entryId;
        this.shownCount = AppUtils.readInt(context,storageKey(),0);
    }

    public void setCooldownSeconds(int cooldownSeconds) {
        this.cooldownSeconds = cooldownSeconds;
    }

    public void setMaxShows(int maxShows) {
        this.maxShows = maxShows;
    }

    public void recordShow() {
        shownCount++;
        lastShownTime = System.currentTimeMillis();
        saveCount();
    }

    public void resetCount() {
        shownCount = 0;
        saveCount();
    }

    private void saveCount() {
        AppUtils.writeInt(context,storageKey(),shownCount);
    }

    private boolean isCapped() {
        long now = System.currentTimeMillis();
        // Example: with cooldownSeconds 30 and a show 12000 ms ago, 12000 <= 30000, so the entry
        // is capped; at exactly 30000 ms it is still capped because the test is inclusive.
        boolean cooldownActive = cooldownSeconds > 0 && now - lastShownTime <= cooldownSeconds * 1000;
        // Example: with maxShows 3, the cap applies once shownCount reaches 3, so exactly three
        // shows pass.
        boolean exceedMax = maxShows > 0 && shownCount >= maxShows;
        boolean capped = cooldownActive || exceedMax;

        String message = StringDecoder.decode(new byte[]{},"") + entryId
                + StringDecoder.decode(new byte[]{},"") + capped
                + StringDecoder.decode(new byte[]{},"") + (now - lastShownTime)
                + StringDecoder.decode(new byte[]{},"") + cooldownSeconds
                + StringDecoder.decode(new byte[]{},"") + shownCount
                + StringDecoder.decode(new byte[]{},"") + maxShows;
        return capped;
    }

    public boolean canShow() {
        return !isCapped();
    }
}
