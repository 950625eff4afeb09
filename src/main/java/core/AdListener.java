package core;

/** A rewarded-type waterfall member's events; each listener takes those it needs. */
public interface AdListener {

    /**
     * Every method has an empty default, so an implementation overrides only what it uses.
     */
    default void onAdLoaded(AdUnit unit) {
    }

    default void onAdFailed(AdUnit unit) {
    }

    default void onAdShown(AdUnit unit) {
    }

    default void onAdClicked(AdUnit unit) {
    }

    default void onAdClosed(AdUnit unit) {
    }

    default void onAdRewarded(AdUnit unit) {
    }
}
