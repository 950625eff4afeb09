/*
 * Shows a cached interstitial offer as an image with call-to-action and description text on top of
 * the shared video activity. Fetching the offer by unit id also binds the registered
 * InterstitialAdImpl, whose wrapper listener receives the ready, error and success reports.
 * TemplateUtils picks the layout and orientation from the template id and the offer image.
 */
package com.alrebex.interstitial

import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import com.alrebex.RXError
import com.alrebex.cache.database.entity.OfferVideo
import com.alrebex.cache.database.entity.Setting
import com.alrebex.cache.database.repository.InterstitialRepository
import com.alrebex.cache.database.repository.SettingRepository
import com.alrebex.open.R
import com.alrebex.playercommon.business.BusinessCallback
import com.alrebex.playercommon.ui.BaseVideoActivity
import com.alrebex.rcommonlib.glide.Glide
import com.alrebex.rcommonlib.glide.load.DataSource
import com.alrebex.rcommonlib.glide.load.HttpException
import com.alrebex.rcommonlib.glide.load.engine.GlideException
import com.alrebex.rcommonlib.glide.request.RequestListener
import com.alrebex.rcommonlib.glide.request.target.Target
import com.alrebex.utils.TemplateUtils

class RXInterstitialActivity : BaseVideoActivity() {

    /**
     * This stays null until getVideoOffer finds an offer, and while it is null every listener call
     * below is skipped by the safe calls.
     */
    private var controller: InterstitialAdImpl? = null

    override fun getBusinessCallback(): BusinessCallback? {
        return controller?.wrapperListener
    }

    override fun getVideoOffer(): OfferVideo? {
        val offer = InterstitialRepository.getInterstitialByUnitId(getUnitId())
        if (offer != null) {
            // Binds the controller registered under the offer's unit id, so that later reports
            // reach its listener.
            controller = InterstitialRegistry[offer.unitId]
        }
        return offer
    }

    override fun getSetting(): Setting {
        return interSetting
    }

    /**
     * Read once on first access, falling back to the default setting when the unit has none
     * stored.
     */
    private val interSetting by lazy {
        SettingRepository.getSetting(getUnitId()) ?: SettingRepository.getDefaultSetting()
    }

    override fun setupLayout() {
        // The half-size layout is used whenever the template and image are not judged full-screen.
        setContentView(if (isFullScreen()) R.layout.roulax_activity_interstitial
            else R.layout.roulax_activity_interstitial_half)
        loadImage(getOffer()?.image)

        getOffer()?.let {
            findViewById<TextView>(R.id.roulax_ad_cta).text = it.cta
            // Because of the safe call, the description is set only when the inflated layout has
            // that view.
            findViewById<TextView>(R.id.roulax_ad_desc)?.text = it.desc
        }
    }

    override fun closeWithOffer() {
        controller?.wrapperListener?.onSuccess(getOffer())
        finish()
    }

    override fun closeWithError() {
        // Reports a cache error, with no offer, before closing.
        controller?.wrapperListener?.onError(null, RXError.CACHE_NULL)
        finish()
    }

    override fun isVertical(): Boolean {
        return TemplateUtils.isVertical(getTemplate().templateId, getOffer()?.image)
    }

    override fun isFullScreen(): Boolean {
        return TemplateUtils.isFullScreen(getTemplate().templateId, getOffer()?.image)
    }

    private fun loadImage(url: String?) {
        // A null or empty image URL is reported as an offer error, and no load is started.
        if (url.isNullOrEmpty()) {
            getBusinessCallback()?.onError(getOffer(), RXError.AD_ERROR_OFFER)
            return
        }
        val imageView = findViewById<ImageView>(R.id.roulax_inter_image)
        Glide.with(imageView.context)
            .load(url)
            .timeout(10 * 1000)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    glideException: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Only the first cause is checked: an HTTP failure gets its own error, and
                    // anything else becomes code 9019 with the cause's message, or "unknown" when
                    // there is none.
                    val exception = glideException?.causes?.getOrNull(0)
                    if (exception is HttpException) {
                        getBusinessCallback()?.onError(
                            getOffer(),
                            RXError.INTERSTITIAL_HTTP_ERROR
                        )
                    } else {
                        val msg = exception?.localizedMessage ?: "unknown"
                        getBusinessCallback()?.onError(
                            getOffer(),
                            RXError("9019", msg)
                        )
                    }
                    // Returning false leaves Glide's own failure handling for the target in place.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    getBusinessCallback()?.onReady(getOffer())
                    // Returning false lets Glide still put the drawable into the image view.
                    return false
                }
            })
            .into(imageView)
    }
}
