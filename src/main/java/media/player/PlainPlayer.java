package media.player;

import android.content.Context;

/**
 * The OkSpin placements' switch from the ad list: primary 0 turns their icons and offerwall off (-1, unset, leaves
 * them on); priority is kept as given. The code gives it no other rule.
 */
public class PlainPlayer {
    private final String type;
    private int primary = -1;
    private int priority = -1;
    private int opened;

    public PlainPlayer(Context context, String type) {
        this.type = type;
    }

    public void setPrimary(int primary) {
        this.primary = primary;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Resets the open count to zero; notifyOpened counts up from there.
     */
    public void load() {
        opened = 0;
    }

    public boolean isEnabled() {
        // Only 0 disables. -1 (unset) and every other value leave it enabled.
        return primary != 0;
    }

    public void notifyOpened() {
        opened++;
    }
}
