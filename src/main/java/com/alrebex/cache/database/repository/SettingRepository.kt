package com.alrebex.cache.database.repository

import com.alrebex.cache.database.CacheDatabase
import com.alrebex.cache.database.entity.Setting

/** Ad unit settings; an ad type's default setting is stored under the type's name. */
object SettingRepository {

    private val settingDao = CacheDatabase.instance.settingDao()

    /**
     * Null when the unit has no row of its own. The type defaults below are stored under names
     * like "banner".
     */
    fun getSetting(unitId: String): Setting? = settingDao.getSettingByUnitId(unitId)

    fun getBannerSetting(): Setting = settingDao.getSettingByDefault("banner")

    fun getFeedSetting(): Setting = settingDao.getSettingByDefault("feed")

    fun getNativeSetting(): Setting = settingDao.getSettingByDefault("native")

    fun getSplashSetting(): Setting = settingDao.getSettingByDefault("splash")

    fun getDrawSetting(): Setting = settingDao.getSettingByDefault("draw")

    fun getVideoSetting(): Setting = settingDao.getSettingByDefault("video")

    fun getRewardSetting(): Setting = settingDao.getSettingByDefault("reward")

    /**
     * The catch-all default row, stored under "default".
     */
    fun getDefaultSetting(): Setting = settingDao.getSettingByDefault("default")
}
