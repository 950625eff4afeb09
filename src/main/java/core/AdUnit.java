package core;

import android.content.Context;

/** A rewarded-type waterfall member (see AdItem). */
public abstract class AdUnit extends AdItem<AdListener> {

    /**
     * Its listener is AdListener, which adds the loaded and rewarded events.
     */
    public AdUnit(Context context, String unitId) {
        super(context, unitId);
    }
}
