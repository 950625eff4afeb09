package media.player;

import android.content.Context;

import app.rewarded.InteractiveLoadListener;
import app.rewarded.RewardedAdManager;
import playback.Track;

/**
 * A group's Fenreria interactive-ad player: its url is the ad's placement. The ad loads when it is shown; the load's
 * result (InteractiveLoadListener) says whether the player may show (isEnabled).
 */
public class DownloadPlayer extends Track {
    private boolean enabled = true;
    private InteractiveLoadListener interactiveLoadListener;

    public DownloadPlayer(Context context, String formats, String url) {
        super(context, formats, url);
    }

    public String getKey() {
        // Group and placement are joined with no separator. Group "a" with url "b1" gives "ab1",
        // and so do "ab" with "1".
        return getGroup() + url;
    }

    public void setInteractiveLoadListener(InteractiveLoadListener interactiveLoadListener) {
        this.interactiveLoadListener = interactiveLoadListener;
    }

    /**
     * fromCallback is ignored; the flag is set the same way either way.
     */
    public void updateEnabled(boolean value, boolean fromCallback) {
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
        // Loaded as soon as the manager is initialized. From then on canPreload is true only after
        // a show.
        return RewardedAdManager.getInstance().isInitialized();
    }

    @Override
    protected void display(int width, int height, int x, int y) {
        // The listener is set on the shared manager just before each show, so the last player
        // shown receives the results.
        RewardedAdManager.getInstance().setInteractiveLoadListener(interactiveLoadListener);
        RewardedAdManager.getInstance().showInteractiveAd(url, width, height, x, y, false);
    }
}
