package com.alrebex.cache.database

import com.alrebex.cache.database.entity.OfferBanner
import com.alrebex.cache.database.entity.OfferFlowIcon
import com.alrebex.cache.database.entity.OfferICA
import com.alrebex.cache.database.entity.OfferNative
import com.alrebex.cache.database.entity.OfferRewardVideo
import com.alrebex.cache.database.entity.OfferSplash
import com.alrebex.cache.database.entity.RequestTimes
import com.alrebex.cache.database.entity.Setting
import com.alrebex.cache.database.repository.BannerRepository
import com.alrebex.cache.database.repository.IcaRepository
import com.alrebex.cache.database.repository.NativeRepository
import com.alrebex.cache.database.repository.OfferRepository
import com.alrebex.cache.database.repository.RewardVideoRepository
import com.alrebex.cache.database.repository.SettingRepository
import com.alrebex.cache.database.repository.SplashRepository
import com.alrebex.cache.database.repository.TemplateRepository
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The offer, settings and template store, through the real database (rxsdk.db). */
@RunWith(RobolectricTestRunner::class)
class OfferStoreTest {

    private val offerJson = """[{"id":"o1","click_url":"https://c.example/c?x=1","open_type":2,"interactive_type":1,
        "impression_url":["https://i.example/1"],"image_list":[{"url":"https://img.example/a.png",
        "image_title":"Title","image_body":"Body","image_cta":"Go"}],"video_url":"https://v.example/a.mp4"}]"""

    @Test
    fun splashOfferIsParsedSavedReadFreshOrAnyAndDeleted() {
        val offer = OfferSplash.build("u-splash", offerJson)!!
        SplashRepository.addOrUpdateOffer(offer)
        SplashRepository.addOrUpdateOffer(offer)
        val setting = Setting().apply { adCacheTime = 60 }

        val fresh = SplashRepository.getEffectiveOfferByUnitId(setting, "u-splash")!!
        assertEquals("o1", fresh.offerId)
        assertEquals("Title", fresh.title)
        assertEquals("https://img.example/a.png", fresh.getPreloadImageUrl())
        // Impression URLs are kept as JSON array text, slashes escaped as org.json writes them.
        assertEquals("[\"https:\\/\\/i.example\\/1\"]", fresh.impressionUrl)

        // The offer is made 120 000 ms old, past what adCacheTime 60 allows, so the fresh read
        // gives null while the show read still finds it.
        offer.cacheTime = System.currentTimeMillis() - 120_000
        SplashRepository.addOrUpdateOffer(offer)
        assertNull(SplashRepository.getEffectiveOfferByUnitId(setting, "u-splash"))
        assertNotNull(SplashRepository.getShowOfferByUnitId(setting, "u-splash"))

        SplashRepository.deleteOfferByOfferId("o1", "u-splash")
        assertNull(SplashRepository.getShowOfferByUnitId(setting, "u-splash"))
    }

    @Test
    fun rewardVideoCarriesTheRequestCountAndIsCachedOncePerOffer() {
        // Counts one request for the unit before parsing, so the click URL gets req_times=1.
        OfferRepository.getRequestCount("u-rv")
        val video = OfferRewardVideo().apply {
            // open_type 0 is the type whose click URL gets req_times appended.
            fromJson(JSONArray(offerJson).getJSONObject(0).put("open_type", 0))
            unitId = "u-rv"
        }
        assertEquals("https://c.example/c?x=1&req_times=1", video.clickUrl)
        assertEquals("https://v.example/a.mp4", video.videoUrl)

        RewardVideoRepository.instance.cacheRewardVideo(video)
        video.title = "New"
        // Caching the same offer again replaces the stored copy, so the read sees the new title.
        RewardVideoRepository.instance.cacheRewardVideo(video)
        assertEquals("New", RewardVideoRepository.instance.getRewardVideoByUnitId("u-rv")!!.title)

        RewardVideoRepository.instance.removeRewardVideoCache(video)
        assertNull(RewardVideoRepository.instance.getRewardVideoByUnitId("u-rv"))
    }

    @Test
    fun splashAndFlowIconOffersOfOpenType0CarryTheRequestCount() {
        val json = offerJson.replace("\"open_type\":2", "\"open_type\":0").replace("\"id\"", "\"icon\":\"i.png\",\"id\"")
        OfferRepository.getRequestCount("u-times")
        assertEquals("https://c.example/c?x=1&req_times=1", OfferSplash.build("u-times", json)!!.clickUrl)
        assertEquals("https://c.example/c?x=1&req_times=1", OfferFlowIcon.build("u-times", json)!!.clickUrl)
    }

    @Test
    fun otherOffersAreKeptByTheirOwnKeys() {
        BannerRepository.saveBanner(OfferBanner("<b/>").apply { offerId = "b1"; unitId = "u-b"; cacheTime = 1 })
        BannerRepository.saveBanner(OfferBanner("<i/>").apply { offerId = "b2"; unitId = "u-b"; cacheTime = 2 })
        // Of two banners for one unit, the read returns b2, saved last with the larger cacheTime;
        // deleting it leaves b1.
        assertEquals("<i/>", BannerRepository.getBannerByUnitId("u-b")!!.adm)
        assertTrue(BannerRepository.deleteBanner("b2", "u-b"))
        assertEquals("b1", BannerRepository.getBannerByUnitId("u-b")!!.offerId)

        NativeRepository.saveNative(OfferNative("n-1").apply { offerId = "n"; unitId = "u-n" })
        // A native offer is keyed by its unique id, n-1, which is also what deletion takes.
        assertEquals("n-1", NativeRepository.getNativeOffer("n", "u-n")!!.uniqueId)
        assertTrue(NativeRepository.deleteNative("n-1"))
        assertNull(NativeRepository.getNativeByUnitId("u-n"))

        // invalidTime 1 is long past, so only the offer whose time is a minute ahead is listed.
        IcaRepository.addOfferIca(OfferICA().apply { offerId = "gone"; invalidTime = 1 })
        IcaRepository.addOfferIca(OfferICA().apply { offerId = "ica"; invalidTime = System.currentTimeMillis() + 60_000 })
        assertEquals(listOf("ica"), IcaRepository.getInvalidOfferIcaAll().map { it.offerId })

        val flowIcons = CacheDatabase.instance.flowIconDao()
        val flowIcon = flowIcons.addOfferAndGet(OfferFlowIcon.build("u-f", offerJson.replace("\"id\"", "\"icon\":\"i.png\",\"id\""))!!)
        assertNotNull(flowIcons.getEffectiveOfferByUnitId(Setting(), "u-f"))
        // Each {text} is filled with the given values in turn, giving title Play and cta Install.
        flowIcons.execute("Play", "Install") { "UPDATE rx_offer_flowicon SET title = '{text}', cta = '{text}' WHERE unit_id = 'u-f'" }
        assertEquals("Play Install", flowIcons.getEffectiveOfferByUnitId(Setting(), "u-f")!!.run { "$title $cta" })
        flowIcon.clickCounts = 1
        // One recorded click makes the flow icon no longer effective.
        flowIcons.updateOfferById(flowIcon)
        assertNull(flowIcons.getEffectiveOfferByUnitId(Setting(), "u-f"))

        // a row whose other columns were never set (NULL) is saved again as it is
        flowIcons.execute(System.currentTimeMillis()) { "INSERT INTO rx_offer_flowicon (unit_id, cache_time, click_counts) VALUES ('u-null', {now}, 0)" }
        val unset = flowIcons.getEffectiveOfferByUnitId(Setting(), "u-null")!!
        // One click takes this row out of the effective read too, even with its NULL columns saved
        // back.
        unset.clickCounts = 1
        flowIcons.updateOfferById(unset)
        assertNull(flowIcons.getEffectiveOfferByUnitId(Setting(), "u-null"))
    }

    @Test
    fun settingsAndTemplatesAreStoredPerUnit() {
        assertNull(SettingRepository.getSetting("u-set"))
        assertEquals("reward", SettingRepository.getRewardSetting().unitId)
        CacheDatabase.instance.settingDao().updateOrAddSetting(Setting().apply { unitId = "u-set"; adCacheTime = 5 })
        assertEquals(5L, SettingRepository.getSetting("u-set")!!.adCacheTime)

        val template = TemplateRepository.getTemplate("u-t")
        // A unit with no saved template gets one with templateTime 0.
        assertEquals(0L, template.templateTime)
        template.templateId = 3
        TemplateRepository.save(template)
        template.templateId = 4
        // A second save of the same unit's template replaces the first.
        TemplateRepository.save(template)
        assertEquals(4, TemplateRepository.getTemplate("u-t").templateId)
    }

    @Test
    fun requestCountGrowsPerRequestResetsAndExpiresWithTheDay() {
        assertEquals(1, OfferRepository.getRequestCount("u-count"))
        assertEquals(2, OfferRepository.getRequestCount("u-count"))
        // getRequestTimes only reads; getRequestCount adds one and returns the new count.
        assertEquals(2, OfferRepository.getRequestTimes("u-count"))
        OfferRepository.resetRequestCount("u-count")
        assertEquals(0, OfferRepository.getRequestTimes("u-count"))

        val dao = CacheDatabase.instance.requestTimesDao()
        // A row timed 1 s in the past with count 7 reads as 0, and the next count starts again at
        // 1.
        dao.insert(RequestTimes("u-old", System.currentTimeMillis() - 1000, 7))
        assertEquals(0, OfferRepository.getRequestTimes("u-old"))
        assertEquals(1, OfferRepository.getRequestCount("u-old"))
    }
}
