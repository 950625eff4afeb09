package com.alrebex.out.interstitial

/** A loaded interstitial ad. */
interface RXInterstitialAd {
    fun isReady(): Boolean
    fun show()
    fun release()
    /**
     * Set before show() so the show's events are heard.
     */
    fun setInterstitialEventListener(listener: RXInterstitialEventListener)
}
