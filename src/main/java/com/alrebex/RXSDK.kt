package com.alrebex

import android.content.Context
import com.alrebex.cache.database.repository.SettingRepository
import com.alrebex.core.AdLoaderDispatcher
import com.alrebex.out.RXSdkAd
import com.alrebex.rcommonlib.tools.TaskRunner
import com.alrebex.tools.trace.CrashReportSender
import com.alrebex.trace.RXTrace
import com.alrebex.trace.config.CoreConfigurationBuilder
import java.util.UUID

/** The RX ad SDK's entry object. */
object RXSDK {

    /** The app id the SDK was set up with; sent as `appid` with every report. */
    var appID: String = ""

    @Volatile
    private var initialized = false

    /**
     * Sets the SDK up for the app id, off the caller's thread: the app's context is found (nothing
     * hands one in) and the ad settings are loaded from the SDK's store; then the listener hears
     * the result, on that thread.
     */
    fun init(appId: String, listener: RXSDKInitListener) {
        TaskRunner.execute {
            if (appId.isEmpty()) {
                listener.onSDKInitFailure(RXError("9000", "The app id is empty"))
                return@execute
            }
            try {
                appID = appId
                RXTrace.init(SdkContext.getInstance().context, CoreConfigurationBuilder().enable()
                    .addReportSender { CrashReportSender.CrashReportSenderFactory::class.java }.build())
                SdkContext.getInstance().activity
                SettingRepository.getDefaultSetting()
            } catch (e: Exception) {
                listener.onSDKInitFailure(RXError("9000", e.message))
                return@execute
            }
            initialized = true
            listener.onSDKInitSuccess()
        }
    }

    fun isInitialized(): Boolean = initialized

    /** The ad loading API: each format's load goes to that format's loader. */
    fun createRXSdkAd(): RXSdkAd = AdLoaderDispatcher()

    /** This install's SDK user id: made once, then kept in the SDK's prefs. */
    fun getRXUid(): String {
        val prefs = SdkContext.getInstance().context.getSharedPreferences("rx_sdk", Context.MODE_PRIVATE)
        return prefs.getString("rx_uid", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("rx_uid", it).apply()
        }
    }

    interface RXSDKInitListener {
        fun onSDKInitFailure(error: RXError?)
        fun onSDKInitSuccess()
    }
}
