package ads.bd;

import com.dhcw.sdk.BDAdvanceFloatIconListener;

/** A float icon's listener that keeps the placement it was made for. */
public abstract class FloatIconCallback implements BDAdvanceFloatIconListener {

    /**
     * Fixed at construction, so each listener always reports its own placement.
     */
    private final String posId;

    public FloatIconCallback(String posId) {
        this.posId = posId;
    }

    public String getPosId() {
        return posId;
    }
}
