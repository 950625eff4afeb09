package com.alrebex.out.banner

/** A loaded banner ad: render() builds its view and hands it to the listener. */
interface RXBannerAd {
    /**
     * render's result goes only to the listener, so set the listener first.
     */
    fun render()
    fun setRXBannerListener(listener: RXBannerEventListener)
}
