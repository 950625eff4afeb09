package com.alrebex.flowicon.manager

import android.app.Activity
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import com.alrebex.RXError
import com.alrebex.flowicon.manager.internal.FlowIconRequest
import com.alrebex.out.RXAdInfo
import com.alrebex.out.flowicon.FlowConfig
import kotlin.math.abs

/**
 * The floating window of one flow icon: layoutView in a panel window over the activity (its token
 * is the activity's), placed and sized as the config says. A tap is the icon's click; with drag
 * enabled a press and move drags it, and on release it settles at the nearer side edge.
 */
internal class FlowIconController(
    private val activity: Activity,
    private val layoutView: View,
    private val config: FlowConfig,
    private val request: FlowIconRequest
) {

    interface CreateListener {
        fun onCreate(success: Boolean)
    }

    private val adInfo = RXAdInfo(request.unitId)
    /**
     * The decor view gives the screen size for placing and settling, and the token for the panel.
     */
    private val screen = activity.window.decorView
    private var createListener: CreateListener? = null
    private var released = false
    private var downX = 0f
    private var downY = 0f
    private var startX = 0
    private var startY = 0
    private var dragging = false

    /** The window's params once it is added. */
    var layoutParams: WindowManager.LayoutParams? = null
        private set

    var visibility: Int
        get() = layoutView.visibility
        set(value) {
            layoutView.visibility = value
            // Every set tells the visibility listener, even when the value doesn't change.
            request.visibilityListener?.onVisibilityChanged(value)
        }

    init {
        // The window is added once the activity's own window is attached (its token exists then),
        // and after the creator has set its create listener.
        screen.post { add() }
    }

    fun setCreateListener(listener: CreateListener) {
        createListener = listener
    }

    private fun add() {
        // release() before the posted add runs means no window is ever added.
        if (released) return
        val density = activity.resources.displayMetrics.density
        // The config size counts only when both sides are positive. Otherwise the window is a 60
        // dp square, 180 px at density 3.
        val w = if (config.width > 0 && config.height > 0) config.width else (DEFAULT_SIZE_DP * density).toInt()
        val h = if (config.width > 0 && config.height > 0) config.height else w
        val params = WindowManager.LayoutParams(
            w, h, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or
                    (if (config.immersionStatusBar) WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN else 0),
            PixelFormat.TRANSLUCENT
        )
        params.gravity = Gravity.TOP or Gravity.START
        // The activity's token ties the panel to the activity's window. Without it, addView fails.
        params.token = screen.windowToken
        // A place in pixels wins over one in percent of the free room; the default is the right
        // edge, half way down.
        params.x = when {
            config.x >= 0 -> config.x
            // Integer math over the free room. With a 1080 px screen, a 180 px window and 50, x is
            // 450.
            config.xPercent >= 0 -> (screen.width - w) * config.xPercent / 100
            else -> screen.width - w
        }
        params.y = when {
            config.y >= 0 -> config.y
            // With no y given, the window is centred. With a 1920 px screen and a 180 px window, y
            // is 870.
            config.yPercent >= 0 -> (screen.height - h) * config.yPercent / 100
            else -> (screen.height - h) / 2
        }
        try {
            activity.windowManager.addView(layoutView, params)
        } catch (e: RuntimeException) {
            // no window for a finishing activity or a missing token
            createListener?.onCreate(false)
            config.flowEventListener?.onShowFailure(adInfo, RXError("9013", "The flow window can not be added: ${e.message}"))
            return
        }
        // layoutParams is set only after a successful add. onTouch and release() take null as "not
        // in a window".
        layoutParams = params
        val touchSlop = ViewConfiguration.get(activity).scaledTouchSlop
        // Returning true takes every touch, so a click is sent only from ACTION_UP below.
        layoutView.setOnTouchListener { _, event -> onTouch(event, touchSlop); true }
        createListener?.onCreate(true)
        config.flowEventListener?.onCreated(adInfo)
        request.visibilityListener?.onDisplayed()
    }

    private fun onTouch(event: MotionEvent, touchSlop: Int) {
        val params = layoutParams ?: return
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
                startX = params.x
                startY = params.y
                // Each press starts as a tap until it moves past the slop.
                dragging = false
                request.touchListener?.onTouch(layoutView, event)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downX
                val dy = event.rawY - downY
                // Moves within the touch slop on both axes stay a tap. Once dragging, every move
                // follows, even back inside the slop. With drag off, moves are ignored and the
                // release still clicks.
                if (!config.dragEnable || !dragging && abs(dx) < touchSlop && abs(dy) < touchSlop) return
                dragging = true
                // The new position is the start plus the finger's whole offset since the press,
                // not a step per move.
                params.x = startX + dx.toInt()
                params.y = startY + dy.toInt()
                activity.windowManager.updateViewLayout(layoutView, params)
                request.touchListener?.onTouch(layoutView, event)
            }
            // A cancel ends a drag but never counts as a click.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    settle(params)
                } else if (event.actionMasked == MotionEvent.ACTION_UP) {
                    config.flowEventListener?.onClick(adInfo)
                }
                // The touch end is told for every release or cancel, tap or drag.
                request.touchListener?.onTouchEnd(layoutView)
            }
        }
    }

    /** To the nearer side edge, kept within the screen's height. */
    private fun settle(params: WindowManager.LayoutParams) {
        // With a 1080 px screen and a 180 px window at x 500, the centre is 590, so it settles
        // right at 900.
        params.x = if (params.x + params.width / 2 < screen.width / 2) 0 else screen.width - params.width
        // maxOf keeps the range non-empty when the window is taller than the screen. coerceIn
        // throws on an empty range.
        params.y = params.y.coerceIn(0, maxOf(0, screen.height - params.height))
        activity.windowManager.updateViewLayout(layoutView, params)
    }

    fun release() {
        released = true
        // Only an added window is removed. A second release() removes nothing.
        if (layoutParams != null) {
            activity.windowManager.removeViewImmediate(layoutView)
            layoutParams = null
        }
    }

    private companion object {
        const val DEFAULT_SIZE_DP = 60
    }
}
