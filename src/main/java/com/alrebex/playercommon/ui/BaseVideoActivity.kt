package com.alrebex.playercommon.ui

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.alrebex.cache.database.entity.OfferVideo
import com.alrebex.cache.database.entity.Setting
import com.alrebex.cache.database.entity.Template
import com.alrebex.cache.database.repository.TemplateRepository
import com.alrebex.open.R
import com.alrebex.playercommon.business.BusinessCallback

/**
 * A full-screen ad of the unit named by the intent's "unit_id": the format finds its offer (binding its player
 * events), then lays it out; no offer closes it with an error. Its layout holds the call to action
 * (roulax_ad_cta, a tap is the ad's click) and the close control (roulax_ad_close).
 */
abstract class BaseVideoActivity : Activity() {

    /**
     * Set once in onCreate. getOffer() is null before that, or when no offer was found.
     */
    private var offer: OfferVideo? = null

    abstract fun getBusinessCallback(): BusinessCallback?

    abstract fun getVideoOffer(): OfferVideo?

    abstract fun getSetting(): Setting

    abstract fun setupLayout()

    abstract fun closeWithOffer()

    abstract fun closeWithError()

    abstract fun isVertical(): Boolean

    abstract fun isFullScreen(): Boolean

    /**
     * A missing unit_id becomes an empty string rather than null.
     */
    fun getUnitId(): String = intent.getStringExtra("unit_id") ?: ""

    fun getOffer(): OfferVideo? = offer

    fun getTemplate(): Template = TemplateRepository.getTemplate(getUnitId())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        offer = getVideoOffer()
        // With no offer, orientation, layout and click listeners are never set up.
        if (offer == null) {
            closeWithError()
            return
        }
        requestedOrientation = if (isVertical()) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        if (isFullScreen()) window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // setupLayout must provide both views, or the next lines throw.
        setupLayout()
        // The tap goes through the click pipeline, and nothing runs after it ends.
        findViewById<View>(R.id.roulax_ad_cta).setOnClickListener { getBusinessCallback()?.onClick(offer) {} }
        findViewById<View>(R.id.roulax_ad_close).setOnClickListener { onCloseClick() }
    }

    /** The user's close: the ad was seen. */
    protected open fun onCloseClick() = closeWithOffer()

    /** The back key is the user's close too. */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() = onCloseClick()
}
