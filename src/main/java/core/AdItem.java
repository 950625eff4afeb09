package core;

import android.content.Context;
import android.os.SystemClock;

/**
 * What a waterfall member (AdUnit, AdSlot) holds: its config name, the placement it last showed for, its listener
 * and its time window (seconds after it was made; -1 leaves that end open). Its network loads by itself, and again
 * after each show; a shown member needs a refresh.
 */
abstract class AdItem<L> {

    private final Context context;
    private final String unitId;
    /**
     * Set when the object is built, so the window counts from construction. The uptime clock also
     * counts deep sleep.
     */
    private final long madeAt = SystemClock.elapsedRealtime();
    private L listener;
    private String requestId;
    private String adId;
    private int beginTime = -1;
    private int endTime = -1;
    private boolean shown;
    private boolean pending;

    AdItem(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public abstract void show(String placement);

    public abstract boolean isReady();

    public void setListener(L listener) {
        this.listener = listener;
    }

    public L getAdListener() {
        return listener;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setAdUnitId(String placement) {
        this.adId = placement;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getAdId() {
        return adId;
    }

    public void setBeginTime(int seconds) {
        this.beginTime = seconds;
    }

    public void setEndTime(int seconds) {
        this.endTime = seconds;
    }

    /** It waits for its reload (set when no member could show). */
    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void markShown() {
        shown = true;
    }

    /**
     * The base load only clears the shown flag. An override that skips this leaves needsRefresh
     * true.
     */
    public void load() {
        shown = false;
    }

    public void refresh() {
        if (shown) load();
    }

    public boolean needsRefresh() {
        return shown;
    }

    /**
     * A shown member does not count as loading, even when it is not ready, until load() runs.
     */
    public boolean isLoading() {
        return !shown && !isReady();
    }

    public boolean isShowable() {
        // Age is in whole seconds, truncated. At 2.9 s the age is 2, so a beginTime of 3 is not
        // yet met.
        long age = (SystemClock.elapsedRealtime() - madeAt) / 1000;
        // The window is half-open. With begin 5 and end 10, ages 5 to 9 can show and age 10
        // cannot.
        return isReady() && (beginTime < 0 || age >= beginTime) && (endTime < 0 || age < endTime);
    }
}
