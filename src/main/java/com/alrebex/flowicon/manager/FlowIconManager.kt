package com.alrebex.flowicon.manager

import android.app.Activity
import android.view.View
import com.alrebex.RXError
import com.alrebex.flowicon.manager.internal.FlowIconRequest
import com.alrebex.out.RXAdInfo
import com.alrebex.out.flowicon.FlowConfig
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds one flow window per unit id. A second create for an id that is already registered is
 * rejected with error 9012.
 */
object FlowIconManager {

    /**
     * Created flow windows, keyed by tag. Entries are removed in [destroy].
     */
    private val windowMap = ConcurrentHashMap<String, FlowIconController>()

    /**
     * Hide Flow.
     */
    fun hide(internal: FlowIconRequest) {
        getController(internal.unitId)?.visibility = View.GONE
    }

    /**
     * Show Flow.
     */
    fun show(internal: FlowIconRequest) {
        getController(internal.unitId)?.visibility = View.VISIBLE
    }

    private fun getController(tag: String): FlowIconController? {
        return windowMap[tag]
    }

    /**
     * The controller is registered at once, so a second call for the tag is rejected even before
     * the window is added; a failed creation frees the tag again.
     */
    fun create(activity: Activity, tag: String, layoutView: View, config: FlowConfig, internal: FlowIconRequest) {
        if (!containsTag(tag)) {
            val controller = FlowIconController(activity, layoutView, config, internal)
            windowMap[tag] = controller
            controller.setCreateListener(object : FlowIconController.CreateListener {
                override fun onCreate(success: Boolean) {
                    if (!success) {
                        windowMap.remove(tag, controller)
                    }
                }
            })
        } else {
            config.flowEventListener?.onCreateError(
                RXAdInfo(internal.unitId),
                RXError("9012", "Tag exception. You can not use same unit to create flow."))
        }
    }

    /**
     * Release runs before removal, so the controller is still reachable while it is torn down.
     * Unknown ids are a no-op.
     */
    fun destroy(internal: FlowIconRequest) {
        getController(internal.unitId)?.release()
        windowMap.remove(internal.unitId)
    }

    /**
     * If the activity is finishing, destroys the Flow attached to its window.
     */
    fun destroyIfFinishing(activity: Activity, internal: FlowIconRequest) {
        // The flow is destroyed only when its window token matches this activity's decor view
        // token. A flow that belongs to another activity survives this one finishing.
        if (activity.isFinishing) {
            val flowView = getController(internal.unitId) ?: return
            val layoutParams = flowView.layoutParams ?: return
            // Any missing controller, params or token ends the check without destroying anything.
            val floryToken = layoutParams.token ?: return
            val decorViewToken = activity.window?.decorView?.windowToken
            if (floryToken == decorViewToken) {
                destroy(internal)
            }
        }
    }

    private fun containsTag(tag: String): Boolean {
        return windowMap.containsKey(tag)
    }
}
