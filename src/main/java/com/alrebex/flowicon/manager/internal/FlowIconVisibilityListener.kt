package com.alrebex.flowicon.manager.internal

/** Hears a flow window come on screen, and each later change of its visibility. */
interface FlowIconVisibilityListener {
    /**
     * Told once, after the window is added, and never when adding fails.
     */
    fun onDisplayed()
    fun onVisibilityChanged(visibility: Int)
}
