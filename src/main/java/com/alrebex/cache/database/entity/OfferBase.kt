/*
 * Offer fields shared by the cached offer entities, filled from one JSON offer object and exposed
 * to click handling through the ClickInfo overrides. fromJson stamps cacheTime and reads the
 * common keys. It takes title, body and cta either from the first image_list entry or from the top
 * level, depending on interactiveType, and then calls the subclass parseJson. Setting unitId
 * appends a req_times parameter to clickUrl, so clickUrl and openType must already hold their
 * final values when unitId is assigned.
 */
package com.alrebex.cache.database.entity

import android.content.Context
import com.alrebex.SdkContext
import com.alrebex.bean.AdInfo
import com.alrebex.cache.database.repository.OfferRepository
import com.alrebex.click.bean.ClickInfo
import com.alrebex.rcommonlib.freeza.annotation.ColumnInfo
import org.json.JSONException
import org.json.JSONObject

abstract class OfferBase: ClickInfo {

    @ColumnInfo(name = "rating")
    var rating: Double = 0.0

    @ColumnInfo(name = "cache_time")
    var cacheTime: Long = 0

    /**
     * The field defaults to 0, but fromJson uses 2 when "open_type" is absent.
     */
    @ColumnInfo(name = "open_type")
    var openType: Int = 0

    @ColumnInfo(name = "interactive_type")
    private var interactiveType: Int = 0

    @ColumnInfo(name = "price")
    var price = 0.0

    @ColumnInfo(name = "unit_id")
    var unitId: String = ""
        set(value) {
            field = value
            appendRequestTimes()
        }

    @ColumnInfo(name = "request_id")
    var requestId: String = ""


    @ColumnInfo(name = "offer_id")
    var offerId: String = ""

    @ColumnInfo(name = "title")
    var title: String = ""

    @ColumnInfo(name = "desc")
    var desc: String = ""

    @ColumnInfo(name = "icon")
    var icon: String = ""

    @ColumnInfo(name = "cta")
    var cta: String = ""

    @ColumnInfo(name = "package_name")
    var packageName: String = ""

    @ColumnInfo(name = "image")
    var image: String = ""

    ///Click URL
    @ColumnInfo(name = "click_url")
    var clickUrl: String = ""

    /// Exposure URL
    @ColumnInfo(name = "impression_url")
    var impressionUrl = ""

    ///Notification URL
    @ColumnInfo(name = "notice_url")
    var noticeUrl = ""

    /**
     * Unlike the other fields, it carries no ColumnInfo annotation.
     */
    var templateId: String = ""

    protected fun setInteractiveType(type: Int) {
        this.interactiveType = type
    }

    protected fun getInteractiveType(): Int {
        return interactiveType
    }

    abstract fun parseJson(json: JSONObject)

    fun fromJson(json: JSONObject) {
        try {
            cacheTime = System.currentTimeMillis()
            this.offerId = json.optString("id")
            this.icon = json.optString("icon")
            // With no fallback, optDouble yields NaN when "rating" is missing or not numeric.
            this.rating = json.optDouble("rating")
            this.packageName = json.optString("package_name")
            this.clickUrl = json.optString("click_url")
            openType = json.optInt("open_type", 2)
            json.optJSONArray("impression_url")?.let {
                impressionUrl = it.toString()
            }
            json.optJSONArray("notice_url")?.let {
                noticeUrl = it.toString()
            }
            interactiveType = json.optInt("interactive_type")
            price = json.optDouble("price", 0.0)

            // Only the first image_list element is read, and image takes its "url" value.
            val images = json.optJSONArray("image_list")
            var imgJson: JSONObject? = null
            images?.let { items ->
                imgJson = items.optJSONObject(0)
                imgJson?.let {
                    image = it.optString("url")
                }
            }

            // For types 1 and 2 the text comes from the first image object. If that object is
            // absent, title, desc and cta keep their old values. Every other type reads the
            // top-level "title", "body" and "cta".
            when(interactiveType) {
                1, 2 -> {
                    imgJson?.let { img ->
                        title = img.optString("image_title")
                        desc = img.optString("image_body")
                        cta = img.optString("image_cta")
                    }
                }
                else -> {
                    title = json.optString("title")
                    desc = json.optString("body")
                    cta = json.optString("cta")
                }
            }
            // Runs last, so a subclass can overwrite anything set above.
            parseJson(json)
        } catch (e: JSONException) {
            // The opt* reads above do not throw JSONException, so this mainly catches what
            // parseJson lets through.
            e.printStackTrace()
        }
    }

    override fun getAdInfo(): AdInfo {
        // A new object is built on each call. getUniqueId appends the current millis, so "u1" can
        // give "u1_12345" and a later call "u1_12398".
        return object : AdInfo {
            override fun getUniqueId(): String {
                return unitId + "_" + System.currentTimeMillis()
            }

            override fun getClickJumpUrl(): String {
                return clickUrl
            }

            override fun getClickJumpType(): Int {
                return openType
            }

            override fun getOfferId(): String {
                return this@OfferBase.offerId
            }

            override fun isWebviewSpider(): Boolean {
                // Always true for these offers.
                return true
            }

            override fun getPackageName(): String {
                return this@OfferBase.packageName
            }

            override fun getOfferType(): Int {
                // Reports interactiveType as the offer type.
                return getInteractiveType()
            }

        }
    }

    override fun getApplicationContext(): Context {
        return SdkContext.getInstance().getContext()
    }

    // For open types 0, 4 and 8 the click URL carries the request count of the unit
    private fun appendRequestTimes() {
        // The appended value is the request count of unitId, and it is added only for these
        // open types.
        if (openType in listOf(0, 4, 8)) {
            // For example, with a count of 3 the string "&req_times=3" is added to the end of
            // clickUrl.
            clickUrl += "&req_times=${OfferRepository.getRequestTimes(unitId).toString()}"
        }
    }

    /**
     * Get preload image url
     */
    open fun getPreloadImageUrl(): String? {
        // The base class offers no preload image. Subclasses may override this.
        return null
    }

    /**
     * These offers supply no user agent and no other content.
     */
    override fun getUa(): String {
        return ""
    }

    override fun getOtherContent(): String {
        return ""
    }

}
