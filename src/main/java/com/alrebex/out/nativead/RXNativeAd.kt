package com.alrebex.out.nativead

/** A loaded native ad: render() builds its view and hands it to the listener. */
interface RXNativeAd {
    /**
     * render's result goes only to the listener, so set the listener first.
     */
    fun render()
    fun setRXNativeListener(listener: RXNativeEventListener)
}
