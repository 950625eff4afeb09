package media.player;

import android.content.Context;

/** The ad list's second entry kind: its primary and priority values are kept as given; the code gives it no rule. */
public class BasicPlayer {
    private final String type;
    private int primary = -1;
    private int priority = -1;

    /**
     * Only the type string is kept; the context is not stored.
     */
    public BasicPlayer(Context context, String type) {
        this.type = type;
    }

    public void setPrimary(int primary) {
        this.primary = primary;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Loading does nothing here.
     */
    public void load() {
    }
}
