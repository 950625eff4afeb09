package playback;

import android.content.Context;

/**
 * A player of a placement group: one placement (its url) of one ad kind. It counts its shows; a show needs it loaded,
 * and after a show it needs a reload. Its id and level are the group item's.
 */
public abstract class Track {
    protected final Context context;
    protected final String formats;
    protected final String url;
    private String group;
    private int id = -1;
    private int level = -1;
    private int showCount;
    private boolean reloadNeeded;

    protected Track(Context context, String formats, String url) {
        this.context = context;
        this.formats = formats;
        this.url = url;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getGroup() {
        return group;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getShowCount() {
        return showCount;
    }

    /** Loads the placement's ad. */
    public abstract void load();

    /** Whether its ad is loaded. */
    public abstract boolean isLoaded();

    /** Shows its ad at the rect. */
    protected abstract void display(int width, int height, int x, int y);

    public boolean canPreload() {
        // True when a show used the ad up or the ad is not loaded. For example, a loaded player
        // that has shown once returns true.
        return reloadNeeded || !isLoaded();
    }

    public void preload() {
        // Cleared before load(), so a load that throws still leaves it cleared.
        reloadNeeded = false;
        load();
    }

    /**
     * The count rises and reloadNeeded is set before display, so display already sees the new
     * values.
     */
    public void show(int width, int height, int x, int y) {
        showCount++;
        reloadNeeded = resetsAfterShow();
        display(width, height, x, y);
    }

    /** Whether a show uses its ad up (it must load again). */
    public boolean resetsAfterShow() {
        return true;
    }

    /** Whether the group's next player may stand in while this one loads. */
    public boolean hasFallback() {
        return true;
    }

    /**
     * Only the show count resets; reloadNeeded is kept.
     */
    public void reset() {
        showCount = 0;
    }

    public void setReloadNeeded(boolean reloadNeeded) {
        this.reloadNeeded = reloadNeeded;
    }
}
