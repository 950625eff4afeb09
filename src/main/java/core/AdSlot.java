package core;

import android.content.Context;

/** An interstitial-type waterfall member (see AdItem). */
public abstract class AdSlot extends AdItem<AdTaskListener> {

    /**
     * Its listener is AdTaskListener, which has no loaded or rewarded events.
     */
    public AdSlot(Context context, String unitId) {
        super(context, unitId);
    }
}
