package com.alrebex.banner

import android.content.Context
import android.webkit.WebView
import com.alrebex.cache.database.entity.OfferBanner
import com.alrebex.cache.database.repository.BannerRepository
import com.alrebex.click.ClickHandler
import com.alrebex.nativead.offerView
import com.alrebex.nativead.onShown
import com.alrebex.out.RXAdInfo
import com.alrebex.out.banner.RXBannerAd
import com.alrebex.out.banner.RXBannerEventListener

/**
 * A loaded banner: render() builds its view, the offer's own markup (adm) when it has some, else the offer's image,
 * title and action in a row, and hands it to the listener; it counts as shown once on screen, and the shown offer
 * leaves the banner store.
 */
class BannerAdImpl(private val context: Context, private val offer: OfferBanner) : RXBannerAd {

    /**
     * The offer's price is set here once, so every listener event of this banner carries the price
     * the offer was loaded with.
     */
    private val adInfo = RXAdInfo(offer.unitId).apply { price = offer.price }
    private var listener: RXBannerEventListener? = null

    override fun setRXBannerListener(listener: RXBannerEventListener) {
        this.listener = listener
    }

    override fun render() {
        // Non-empty adm is loaded as HTML with no base URL. Empty adm falls back to the offer's
        // native view.
        val view = if (offer.adm.isNotEmpty()) {
            WebView(context).apply { loadDataWithBaseURL(null, offer.adm, "text/html", "utf-8", null) }
        } else {
            offerView(context, offer, false)
        }
        // The offer is deleted before onAdShow runs, so it is already out of the store by the time
        // the listener hears of the show.
        view.onShown {
            BannerRepository.deleteBanner(offer.offerId, offer.unitId)
            listener?.onAdShow(adInfo)
        }
        // The listener hears the click before the jump starts. No jump listener is passed, so jump
        // results go unreported.
        view.setOnClickListener {
            listener?.onAdClick(adInfo)
            ClickHandler(offer.unitId).handleClick(offer, null)
        }
        // Success is reported as soon as the view is built, before it is on screen.
        listener?.onRenderSuccess(view)
    }
}
