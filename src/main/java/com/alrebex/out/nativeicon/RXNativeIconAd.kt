package com.alrebex.out.nativeicon

/** A loaded native icon ad that the game draws itself. */
interface RXNativeIconAd {
    fun getIconResource(): String
    /**
     * Called by the game when it draws the icon, since it does the drawing.
     */
    fun onImpression()
    fun click()
    fun setRXNativeIconListener(listener: RXNativeIconEventListener)
}
