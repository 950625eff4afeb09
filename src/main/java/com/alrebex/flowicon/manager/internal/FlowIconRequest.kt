package com.alrebex.flowicon.manager.internal

/**
 * One flow icon as the manager knows it: its unit id (the window's tag), and who hears the
 * window's touches and visibility.
 */
class FlowIconRequest(
    val unitId: String,
    val touchListener: FlowIconTouchListener? = null,
    val visibilityListener: FlowIconVisibilityListener? = null
)
