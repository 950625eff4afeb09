package com.alrebex.out.flowicon

import android.app.Activity

/** A loaded floating icon ad. */
interface RXFlowIconAd {
    /**
     * The config carries the listener that hears this ad's events.
     */
    fun setFlowConfig(config: FlowConfig)
    fun show(activity: Activity)
    fun hide()
    fun dismiss()
}
