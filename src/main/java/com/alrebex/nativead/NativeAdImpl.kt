package com.alrebex.nativead

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alrebex.cache.database.entity.OfferBase
import com.alrebex.cache.database.entity.OfferNative
import com.alrebex.cache.database.repository.NativeRepository
import com.alrebex.click.ClickHandler
import com.alrebex.out.RXAdInfo
import com.alrebex.out.nativead.RXNativeAd
import com.alrebex.out.nativead.RXNativeEventListener
import com.alrebex.rcommonlib.tools.TaskRunner
import java.net.URL

/**
 * A loaded native ad: render() builds the offer's view and hands it to the listener; the ad counts as shown once
 * the view is on screen, and the shown offer leaves the native store.
 */
class NativeAdImpl(private val context: Context, private val offer: OfferNative) : RXNativeAd {

    /**
     * The price is fixed from the offer when the ad is made.
     */
    private val adInfo = RXAdInfo(offer.unitId).apply { price = offer.price }
    private var listener: RXNativeEventListener? = null

    override fun setRXNativeListener(listener: RXNativeEventListener) {
        this.listener = listener
    }

    override fun render() {
        // A native ad is always built as a column.
        val view = offerView(context, offer, true)
        // The shown event and the deletion wait for the view to be attached, not for render(). A
        // view never attached never counts as shown.
        view.onShown {
            // The offer leaves the store before the host is told.
            NativeRepository.deleteNative(offer.uniqueId)
            listener?.onAdShow(adInfo)
        }
        view.setOnClickListener {
            // The host hears of the click before the click is handled.
            listener?.onAdClick(adInfo)
            ClickHandler(offer.unitId).handleClick(offer, null)
        }
        // The view is handed over at once, before its image arrives.
        listener?.onRenderSuccess(view)
    }
}

/** Runs [block] once, when the view first reaches the screen. */
internal fun View.onShown(block: () -> Unit) {
    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            // The listener is removed before block runs, so a later re-attach doesn't run it
            // again.
            v.removeOnAttachStateChangeListener(this)
            block()
        }

        override fun onViewDetachedFromWindow(v: View) {}
    })
}

/** An offer's view: its image, then its title, text and action button, in a column or (for a banner) in a row. */
internal fun offerView(context: Context, offer: OfferBase, column: Boolean): View {
    val image = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        setBackgroundColor(Color.rgb(58, 74, 92))
    }
    // the image comes later, off the main thread; until then (or if it can't be had) its place shows plain
    TaskRunner.execute {
        val bitmap = try {
            // Any failure (bad URL, network, data BitmapFactory can't decode) leaves the plain
            // placeholder.
            URL(offer.image).openStream().use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        }
        // The bitmap is set on the UI thread, since the view may only be touched there.
        if (bitmap != null) TaskRunner.runOnUiThread { image.setImageBitmap(bitmap) }
    }
    val texts = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        addView(TextView(context).apply {
            text = offer.title
            setTypeface(typeface, Typeface.BOLD)
            setTextColor(Color.WHITE)
        })
        addView(TextView(context).apply {
            text = offer.desc
            setTextColor(Color.LTGRAY)
        })
    }
    val match = ViewGroup.LayoutParams.MATCH_PARENT
    val wrap = ViewGroup.LayoutParams.WRAP_CONTENT
    return LinearLayout(context).apply {
        orientation = if (column) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
        setBackgroundColor(Color.rgb(30, 42, 54))
        if (column) {
            // In a column, the image takes all the height the texts and button leave.
            addView(image, LinearLayout.LayoutParams(match, 0, 1f))
            addView(texts, LinearLayout.LayoutParams(match, wrap))
        } else {
            addView(image, LinearLayout.LayoutParams(0, match, 1f))
            // In a row, the image and texts share what the button leaves by weight 1 to 2. Of 900
            // px, that is 300 and 600.
            addView(texts, LinearLayout.LayoutParams(0, wrap, 2f))
        }
        addView(Button(context).apply { text = offer.cta }, LinearLayout.LayoutParams(wrap, wrap))
    }
}
