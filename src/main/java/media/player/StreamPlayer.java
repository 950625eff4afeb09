package media.player;

import android.content.Context;

import ads.bd.AdManager;
import ads.bd.FloatIconResultListener;
import playback.Track;

/**
 * A group's BD float-icon player: its url is the icon's placement. The icon loads when it is shown; the show's result
 * (FloatIconResultListener) says whether the player may show (isEnabled).
 */
public class StreamPlayer extends Track {
    private boolean enabled = true;
    private FloatIconResultListener floatIconListener;

    public StreamPlayer(Context context, String formats, String url) {
        super(context, formats, url);
    }

    public String getKey() {
        // Group and placement are joined directly. A null group puts the text "null" before the
        // url.
        return getGroup() + url;
    }

    public void setFloatIconListener(FloatIconResultListener floatIconListener) {
        this.floatIconListener = floatIconListener;
    }

    public void updateEnabled(boolean value, boolean fromCallback) {
        // fromCallback does not change the outcome.
        enabled = value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void load() {
    }

    @Override
    public boolean isLoaded() {
        // Loaded once the manager is initialized. Since load() does nothing, preload only clears
        // reloadNeeded.
        return AdManager.getInstance().isInitialized();
    }

    @Override
    protected void display(int width, int height, int x, int y) {
        // The listener is set on the shared manager on every show, so the last shown player
        // receives the results.
        AdManager.getInstance().setFloatIconListener(floatIconListener);
        AdManager.getInstance().showFloatIcon(url, width, height, x, y);
    }
}
