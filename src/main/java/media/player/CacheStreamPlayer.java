package media.player;

import android.content.Context;

import app.spin.SpinManager;
import playback.Track;

/** A group's OkSpin icon player: its url is the icon's placement; start() takes the shown icon away. */
public class CacheStreamPlayer extends Track {

    public CacheStreamPlayer(Context context, String formats, String url) {
        super(context, formats, url);
    }

    @Override
    public void load() {
        SpinManager.getInstance().loadIcon(url);
    }

    @Override
    public boolean isLoaded() {
        // Loaded means the spin manager has the icon for this placement ready.
        return SpinManager.getInstance().isIconReady(url);
    }

    @Override
    protected void display(int width, int height, int x, int y) {
        SpinManager.getInstance().showIconAt(url, width, height, x, y);
    }

    /**
     * Removes the icon rather than playing anything. It is separate from Track.show, which
     * displays the icon.
     */
    public void start() {
        SpinManager.getInstance().removeIcon(url);
    }
}
