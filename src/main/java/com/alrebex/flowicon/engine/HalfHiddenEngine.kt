package com.alrebex.flowicon.engine

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager

/**
 * Tucks a flow window half behind the side edge it is nearer to once it has been left alone for a
 * while; stop() brings it back out whole.
 */
class HalfHiddenEngine(private val activity: Activity, private val view: View) {

    private val handler = Handler(Looper.getMainLooper())
    private val hide = Runnable { move(true) }
    private var hidden = false

    /** (Re)starts the wait before the icon is tucked away. */
    fun start() {
        handler.removeCallbacks(hide)
        handler.postDelayed(hide, IDLE_MS)
    }

    fun stop() {
        handler.removeCallbacks(hide)
        if (hidden) move(false)
    }

    fun release() {
        handler.removeCallbacks(hide)
    }

    private fun move(half: Boolean) {
        // Until the view is in a window (WindowManager params and a token), nothing moves.
        val params = view.layoutParams as? WindowManager.LayoutParams ?: return
        if (view.windowToken == null) return
        val screenWidth = activity.window.decorView.width
        // The side follows the icon's centre. With a 1080 px screen and a 150 px icon at x 400,
        // the centre is 475, so it goes left.
        val atLeft = params.x + params.width / 2 < screenWidth / 2
        val off = if (half) params.width / 2 else 0
        // Tucked, x is -75 at the left or 1005 at the right. Whole, it is 0 or 930.
        params.x = if (atLeft) -off else screenWidth - params.width + off
        hidden = half
        activity.windowManager.updateViewLayout(view, params)
    }

    private companion object {
        const val IDLE_MS = 3000L
    }
}
