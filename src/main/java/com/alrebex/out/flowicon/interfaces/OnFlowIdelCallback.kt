package com.alrebex.out.flowicon.interfaces

/** Called when the user taps a floating icon whose event has not started yet. */
interface OnFlowIdelCallback {
    /**
     * Takes no arguments, so the implementer must hold any icon state it needs.
     */
    fun idelHandler()
}
