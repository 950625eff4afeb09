package com.alrebex.rcommonlib.utils

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import java.util.Locale
import java.util.TimeZone

/** Device and app facts sent with the SDK's requests and events. */
object DeviceUtils {

    fun getOsVersion(): String = Build.VERSION.RELEASE

    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    /**
     * versionCode is deprecated from API 28 in favour of longVersionCode and holds only its low 32
     * bits.
     */
    @Suppress("DEPRECATION")
    fun getVersionCode(context: Context): Int =
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    /** Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2). */
    fun getOrientation(context: Context): Int = context.resources.configuration.orientation

    fun getBrand(): String = Build.BRAND

    fun getModel(): String = Build.MODEL

    /**
     * The advertising id comes from Google Play services, which this app does not carry, so it is
     * sent empty.
     */
    fun getAdvertisingId(context: Context): String = ""

    fun getAdId(context: Context): String = getAdvertisingId(context)

    /**
     * The operator string is MCC then MNC, e.g. "310260" gives "310" here.
     */
    fun getMcc(context: Context): String = networkOperator(context).take(3)

    /**
     * The MNC has two or three digits, so it is everything after the first three: "260" for
     * "310260".
     */
    fun getMnc(context: Context): String = networkOperator(context).drop(3)

    /**
     * Empty with no telephony service or no registered network, and then MCC and MNC are empty
     * too.
     */
    private fun networkOperator(context: Context): String =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.networkOperator ?: ""

    /**
     * The ISO 639 code of the default locale, e.g. "en".
     */
    fun getLanguage(): String = Locale.getDefault().language

    /**
     * A zone id such as "Europe/Berlin".
     */
    fun getTimezone(): String = TimeZone.getDefault().id

    /** Width x height in pixels, e.g. "1080x2400". */
    fun getScreenSize(context: Context): String =
        context.resources.displayMetrics.let { "${it.widthPixels}x${it.heightPixels}" }

    // ma, mb and mc are further device marks the server takes; this SDK has no source for them.
    fun getMa(context: Context): String = ""

    fun getMb(context: Context): String = ""

    fun getMc(context: Context): String = ""
}
