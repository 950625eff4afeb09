/*
 * Gives an ad unit its setting and display template from local repositories and keeps the template
 * fresh from the settings server. Each instance looks up the setting once and falls back to a
 * default for its ad type when the unit has none. refreshTemplateIfStale, called from
 * BidAdUnit.prepareLoad, fetches a new template asynchronously once the stored one is older than
 * three hours. It saves the result only on a status-1 reply.
 */
package com.alrebex.core

import com.alrebex.cache.database.entity.Setting
import com.alrebex.cache.database.entity.Template
import com.alrebex.cache.database.repository.OfferRepository
import com.alrebex.cache.database.repository.SettingRepository
import com.alrebex.cache.database.repository.TemplateRepository
import com.alrebex.http.HttpClient
import com.alrebex.rcommonlib.nohttp.listener.HttpResponseListener
import com.alrebex.rcommonlib.nohttp.rest.Response
import com.alrebex.rcommonlib.utils.RXLogUtil
import com.alrebex.tools.ReportParams
import org.json.JSONObject

abstract class SettingAdUnit(private val unitId: String) : AdUnitBase(unitId) {

    /**
     * Runs on the first getUnitSetting call, after construction, so the abstract getAdType is
     * already usable. If the initializer throws, the lazy stays uninitialized and the next call
     * tries again.
     */
    private val unitSettingLazy = lazy {
        // A unit-specific setting wins. Otherwise the ad type code picks a default, and any code
        // outside the seven listed throws IllegalArgumentException.
        SettingRepository.getSetting(unitId) ?: when (getAdType()) {
            42 -> SettingRepository.getBannerSetting()
            94 -> SettingRepository.getFeedSetting()
            287 -> SettingRepository.getNativeSetting()
            2 -> SettingRepository.getSplashSetting()
            3 -> SettingRepository.getDrawSetting()
            4 -> SettingRepository.getVideoSetting()
            5 -> SettingRepository.getRewardSetting()
            else -> throw IllegalArgumentException(
                "Undefined ad type when get unit setting." +
                        "The unitId is ${unitId} and adType is ${getAdType()}"
            )
        }
    }

    abstract fun getAdType(): Int

    /**
     * 获取广告单元配置。
     */
    protected fun getUnitSetting(): Setting = unitSettingLazy.value

    /**
     * The request count is read for the unitId only, via OfferRepository.getRequestTimes.
     */
    protected fun getRequestTimes(): Int = OfferRepository.getRequestTimes(unitId)

    /**
     * 获取模板。
     */
    protected fun getTemplate(): Template = TemplateRepository.getTemplate(unitId)

    /**
     * 从网络获取模板。
     */
    @Throws(Exception::class)
    private fun requestTemplate() {
        val url = "https://stsetting.adserver.example/ad/v1"
        val params = ReportParams.buildUnitParams(unitId)
        HttpClient.send(url, params, object : HttpResponseListener<String>() {
            override fun onRequestSucceed(what: Int, response: Response<String>?) {
                response?.let {
                    try {
                        val resp = JSONObject(it.get())
                        // A missing status reads as 2, so only an explicit 1 stores a template.
                        // Every failure path leaves the saved template as it was, and the next
                        // stale check tries again.
                        if (resp.optInt("status", 2) == 1) {
                            val template = TemplateParser().parse(unitId, resp.optJSONObject("data"))
                            template?.let { TemplateRepository.save(it) }
                        }
                    } catch (e: Exception) {
                    }
                }
            }

            override fun onRequestFailed(what: Int, response: Response<String>?) {}

            override fun onCodeError(what: Int, response: Response<String>?) {}
        })
    }

    /**
     * 刷新模板。如果超过3小时，则从服务器获取最新模板。
     */
    protected fun refreshTemplateIfStale() {
        try {
            // 3 * 60 * 60 * 1000 is 10,800,000 ms, so a template saved at time t is fetched again
            // by any call made after t plus three hours.
            if (System.currentTimeMillis() - getTemplate().templateTime > 3 * 60 * 60 * 1000) {
                requestTemplate()
            }
        } catch (throwable: Exception) {
            RXLogUtil.e("An error occurred while requesting the template, error: ${throwable.message}")
        }
    }
}
