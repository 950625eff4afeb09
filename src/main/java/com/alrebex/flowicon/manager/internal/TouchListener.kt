/*
 * Callback contract that takes one MotionEvent and returns no result.
 */
package com.alrebex.flowicon.manager.internal

import android.view.MotionEvent

internal interface TouchListener {
    fun onTouch(event: MotionEvent)
}
