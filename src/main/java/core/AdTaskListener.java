package core;

/** An interstitial-type waterfall member's events; each listener takes those it needs. */
public interface AdTaskListener {

    /**
     * Unlike AdListener, this has no onAdLoaded or onAdRewarded.
     */
    default void onAdFailed(AdSlot slot) {
    }

    default void onAdShown(AdSlot slot) {
    }

    default void onAdClicked(AdSlot slot) {
    }

    default void onAdClosed(AdSlot slot) {
    }
}
