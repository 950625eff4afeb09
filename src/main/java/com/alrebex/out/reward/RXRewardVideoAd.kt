package com.alrebex.out.reward

/** A loaded rewarded video ad. */
interface RXRewardVideoAd {
    fun isReady(): Boolean
    fun show()
    fun release()
    fun setAlertDialogText(text: String)
    /**
     * Set before show() so the reward and close events are heard.
     */
    fun setRewardVideoEventListener(listener: RXRewardVideoEventListener)
}
