/*
 * Full-screen activity that shows the splash ad for the unit id passed in the "unit_id" intent
 * extra. It relays the ad's events to a bridge listener looked up from RXSDKBridge. It fills in
 * the host app's icon and name, then fetches the preloaded splash ad and its view. If any of these
 * is missing, it reports a failure and closes. Otherwise it adds the view to the container and
 * relays success, failure, click and dismiss as strings.
 */
package com.alrebex.bridge

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alrebex.RXError
import com.alrebex.open.R
import com.alrebex.out.RXAdInfo
import com.alrebex.out.splash.RXSplashEventListener
import com.alrebex.rcommonlib.utils.RXLogUtil
import com.alrebex.rcommonlib.utils.AppInfoUtil

class RXSplashBridgeActivity : Activity() {
    private var bridgeListener: RXBridgeSplashListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.roulax_activity_bridge_splash)

        findViewById<ImageView>(R.id.rx_bridge_splash_game_icon).setImageDrawable(AppInfoUtil.getAppIcon(this))
        findViewById<TextView>(R.id.rx_bridge_splash_game_name).text = AppInfoUtil.getAppName(this)

        val unitId = intent.getStringExtra("unit_id")
        // The listener is fetched before the empty check, so even a missing id can be reported to
        // it.
        bridgeListener = RXSDKBridge.getSplashListener(unitId)
        if (TextUtils.isEmpty(unitId)){
            RXLogUtil.d("Bridge Splash unit_id isEmpty")
            // With no usable unit id, the failure is tagged with an ad info built from "unknown".
            bridgeListener?.onShowFailure(RXAdInfo("unknown").toString(), RXError.EMPTY_UNIT_ID.msg)
            finish()
        }else{
            val splashAd = RXSDKBridge.getSplashAd(unitId!!)
            if (splashAd==null){
                RXLogUtil.d("Bridge RXSplashAd is null")
                bridgeListener?.onShowFailure(RXAdInfo(unitId).toString(), "Bridge RXSplashAd is null")
                finish()
            }else{
                // eventListener is a property initialised at construction, before onCreate, so it
                // is already set here.
                splashAd.setEventListener(eventListener)
                val splashView = splashAd.getSplashView(this)
                if (splashView==null){
                    RXLogUtil.d("Bridge Splash view isEmpty")
                    bridgeListener?.onShowFailure(RXAdInfo(unitId).toString(), "Bridge Splash view is null")
                    finish()
                }else{
                    findViewById<FrameLayout>(R.id.rx_bridge_splash_container).addView(splashView)
                }
            }
        }
    }

    /**
     * Failure and dismiss close the activity, while success and click leave the splash showing.
     */
    private val eventListener = object: RXSplashEventListener{
        override fun onShowSuccess(adInfo: RXAdInfo) {
            RXLogUtil.d("Bridge Splash onShowSuccess")
            bridgeListener?.onShowSuccess(adInfo.adInfoString)
        }

        override fun onShowFailure(adInfo: RXAdInfo, error: RXError) {
            RXLogUtil.d("Bridge Splash onShowFailure==>$error")
            bridgeListener?.onShowFailure(adInfo.adInfoString, error.msg)
            finish()
        }

        override fun onClick(adInfo: RXAdInfo) {
            RXLogUtil.d("Bridge Splash onClick")
            bridgeListener?.onClick(adInfo.adInfoString)
        }

        override fun onDismiss(adInfo: RXAdInfo) {
            RXLogUtil.d("Bridge Splash onDismiss")
            bridgeListener?.onDismiss(adInfo.adInfoString)
            finish()
        }
    }
}
