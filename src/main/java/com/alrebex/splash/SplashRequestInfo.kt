package com.alrebex.splash

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alrebex.cache.database.entity.OfferSplash
import com.alrebex.cache.database.repository.SettingRepository
import com.alrebex.cache.database.repository.SplashRepository
import com.alrebex.open.R
import com.alrebex.out.RXAdInfo
import com.alrebex.out.splash.RXSplashAd
import com.alrebex.out.splash.RXSplashEventListener
import com.alrebex.rcommonlib.ext.cachedImage

/** A loaded splash ad: the unit's cached offer, shown by its splash view. */
internal class SplashRequestInfo(private val unitId: String, private val requestId: String) : RXSplashAd {

    companion object {
        private const val COUNTDOWN_SECONDS = 5
    }

    private var eventListener: RXSplashEventListener? = null

    /**
     * Read afresh on each call, so isReady and getSplashView see the cache as it is now; the
     * unit's own setting, else the splash default.
     */
    private fun showOffer(): OfferSplash? = SplashRepository.getShowOfferByUnitId(
        SettingRepository.getSetting(unitId) ?: SettingRepository.getSplashSetting(), unitId
    )

    override fun isReady(): Boolean = showOffer() != null

    override fun setEventListener(listener: RXSplashEventListener?) {
        eventListener = listener
    }

    /**
     * The offer's image over the whole view and a skip button that counts down; once on the screen it is shown, a
     * tap on the image is a click. The skip button, the countdown's end or a click dismiss it. null when the unit
     * has no cached offer or its image is not in the image cache.
     */
    override fun getSplashView(activity: Activity): View? {
        val offer = showOffer() ?: return null
        // The image must already be cached; nothing is downloaded here.
        val image = offer.getPreloadImageUrl()?.cachedImage(activity) ?: return null
        val adInfo = RXAdInfo(unitId).apply { price = offer.price }
        val tracker = SplashEventTracker()
        tracker.setEventListener(eventListener)
        tracker.setOfferSplash(offer)
        tracker.setRequestId(requestId)

        // The main looper, so the countdown updates the TextView on the UI thread.
        val handler = Handler(Looper.getMainLooper())
        // Only the first dismiss is reported, e.g. a click just as the countdown runs out does
        // nothing more.
        var dismissed = false
        fun dismiss(isClick: Boolean) {
            if (!dismissed) {
                dismissed = true
                // Drops the pending countdown tick so it cannot dismiss a second time.
                handler.removeCallbacksAndMessages(null)
                tracker.notifyDismiss(adInfo, isClick)
            }
        }

        val root = FrameLayout(activity)
        val imageView = ImageView(activity)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.setImageBitmap(image)
        imageView.setOnClickListener {
            tracker.onClick(adInfo)
            dismiss(true)
        }
        root.addView(imageView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        val skip = TextView(activity)
        skip.setTextColor(Color.WHITE)
        // ARGB black at alpha 0x99, about 60% opaque.
        skip.setBackgroundColor(0x99000000.toInt())
        skip.textSize = 16f
        skip.setPadding(32, 16, 32, 16)
        skip.setOnClickListener { dismiss(false) }
        root.addView(skip, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END).apply { setMargins(32, 32, 32, 32) })

        // Shows 5, 4, 3, 2, 1, one a second, and dismisses one second after 1, so five seconds in
        // all.
        var left = COUNTDOWN_SECONDS
        val countdown = object : Runnable {
            override fun run() {
                if (left == 0) {
                    dismiss(false)
                } else {
                    // left-- hands the shown number to the text, then counts down.
                    skip.text = activity.getString(R.string.rx_splash_skip, left--)
                    handler.postDelayed(this, 1000)
                }
            }
        }
        // The show is reported, and the countdown starts, only when the view reaches a window, not
        // when it is built.
        root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                tracker.onShowSuccess(adInfo)
                countdown.run()
            }

            override fun onViewDetachedFromWindow(v: View) {
                // Pauses the countdown; a later attach reports the show again and goes on from the
                // count left.
                handler.removeCallbacksAndMessages(null)
            }
        })
        return root
    }
}
