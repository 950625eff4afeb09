package com.alrebex.flowicon.manager.internal

import android.view.MotionEvent
import android.view.View

/** Hears the touches on a flow window: each press and move, then the end of the touch. */
interface FlowIconTouchListener {
    /**
     * Not told of moves within the touch slop, nor of any move when drag is off.
     */
    fun onTouch(view: View, event: MotionEvent)
    fun onTouchEnd(view: View)
}
