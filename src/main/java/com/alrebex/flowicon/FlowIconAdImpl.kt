package com.alrebex.flowicon

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import com.alrebex.cache.database.entity.OfferFlowIcon
import com.alrebex.flowicon.engine.HalfHiddenEngine
import com.alrebex.flowicon.engine.RefreshEngine
import com.alrebex.flowicon.manager.FlowIconManager
import com.alrebex.flowicon.manager.internal.FlowIconRequest
import com.alrebex.out.RXAdInfo
import com.alrebex.out.flowicon.FlowConfig
import com.alrebex.out.flowicon.RXFlowIconAd
import com.alrebex.rcommonlib.glide.Glide
import com.alrebex.rcommonlib.tools.TaskRunner

/**
 * A loaded flow icon. show() puts the offer's icon in a floating window over the activity
 * (FlowIconManager), with a FlowIconController as the hub of its events: the window's events go to
 * it, and it tells the config's listener. Each call runs on the main thread.
 */
internal class FlowIconAdImpl(val requestId: String, var offer: OfferFlowIcon) : RXFlowIconAd {

    private val adInfo = RXAdInfo(offer.unitId)
    private var config = FlowConfig.Builder().build()
    private var controller: FlowIconController? = null
    private var request: FlowIconRequest? = null

    override fun setFlowConfig(config: FlowConfig) {
        this.config = config
    }

    /**
     * The whole body runs on the UI thread, so controller and request are only read and written
     * there.
     */
    override fun show(activity: Activity) = TaskRunner.runOnUiThread {
        // These are copied to locals for the null checks. Both are set together and cleared
        // together, so a non-null pair means a window was made earlier.
        val shown = controller
        val shownRequest = request
        if (shown != null && shownRequest != null) {
            // shown before and hidden since
            FlowIconManager.show(shownRequest)
            shown.onShow(adInfo)
            return@runOnUiThread
        }
        // an orange square until the offer's icon comes
        val view = ImageView(activity).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            setBackgroundColor(Color.rgb(255, 152, 0))
        }
        val hub = FlowIconController(requestId, offer, config.flowEventListener)
        // A refreshed offer replaces this ad's offer and the hub's offer, request id and template,
        // and reloads the icon into the same view and window.
        val refreshEngine = RefreshEngine(offer.unitId, offer) { next ->
            offer = next.offer
            hub.offerFlowIcon = next.offer
            hub.requestId = next.requestId
            hub.setTemplateId(next.offer.templateId)
            // showIcon reads the offer field, so the offer must be replaced first or the old icon
            // loads again.
            showIcon(view)
        }
        hub.setTemplateId(offer.templateId)
        hub.setHalfHiddenEngine(HalfHiddenEngine(activity, view))
        hub.setRefreshEngine(refreshEngine)
        // The hub hears both the window's touches and its visibility.
        val flowRequest = FlowIconRequest(offer.unitId, hub, hub)
        controller = hub
        request = flowRequest
        // The icon starts loading before the window is added. Until it comes, the orange
        // background shows.
        showIcon(view)
        // The window reports to the hub, which tells the listener that the config names.
        FlowIconManager.create(activity, offer.unitId, view, FlowConfig.Builder()
            .setDragEnable(config.dragEnable)
            .setImmersionStatusBar(config.immersionStatusBar)
            .setFlowEventListener(hub)
            .setSize(config.width, config.height)
            .setLocation(config.x, config.y)
            .setPercentLocation(config.xPercent, config.yPercent)
            .build(), flowRequest)
        // The flow goes with its screen: once the activity finishes, its window and what this ad holds for it.
        activity.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityDestroyed(destroyed: Activity) {
                // The callback fires for every activity of the app. Only the one this ad was shown
                // on counts.
                if (destroyed !== activity) return
                // The callback is unregistered first, whatever follows, so it stops holding the
                // activity.
                activity.application.unregisterActivityLifecycleCallbacks(this)
                FlowIconManager.destroyIfFinishing(activity, flowRequest)
                // Nothing more happens if the activity isn't finishing, or if dismiss() or a later
                // show() already replaced request. So the hub hears onDismiss at most once for
                // this window.
                if (!activity.isFinishing || request !== flowRequest) return
                hub.onDismiss(adInfo)
                controller = null
                request = null
            }
            override fun onActivityCreated(created: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(started: Activity) {}
            override fun onActivityResumed(resumed: Activity) {}
            override fun onActivityPaused(paused: Activity) {}
            override fun onActivityStopped(stopped: Activity) {}
            override fun onActivitySaveInstanceState(saved: Activity, outState: Bundle) {}
        })
    }

    override fun hide() = TaskRunner.runOnUiThread {
        // hide() before any show, or after dismiss(), does nothing.
        val shownRequest = request ?: return@runOnUiThread
        FlowIconManager.hide(shownRequest)
        controller?.onHide(adInfo)
    }

    override fun dismiss() = TaskRunner.runOnUiThread {
        val shownRequest = request ?: return@runOnUiThread
        FlowIconManager.destroy(shownRequest)
        controller?.onDismiss(adInfo)
        // Clearing both makes the next show() build a new window and hub.
        controller = null
        request = null
    }

    private fun showIcon(view: ImageView) {
        Glide.with(view.context).load(offer.icon).into(view)
    }
}
