package com.alrebex.out.splash

import android.app.Activity
import android.view.View

/** A loaded splash ad. */
interface RXSplashAd {
    fun isReady(): Boolean
    fun setEventListener(listener: RXSplashEventListener?)
    /**
     * A null view means there is nothing to show for this activity.
     */
    fun getSplashView(activity: Activity): View?
}
