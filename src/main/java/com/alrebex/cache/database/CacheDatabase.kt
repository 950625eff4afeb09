/*
 * Declares the SDK's local database through the Database annotation, which gives its file name,
 * schema version and the entity classes stored in it, and exposes a single shared instance. That
 * instance is built once by a nested holder object, which reads the SDK context and passes this
 * class to the Freeza Builder. Callers reach the tables only through the accessor methods, each of
 * which wraps this holder in a DAO for one entity type.
 */
package com.alrebex.cache.database

import android.content.Context
import com.alrebex.SdkContext
import com.alrebex.cache.database.dao.BannerDao
import com.alrebex.cache.database.dao.FlowIconDao
import com.alrebex.cache.database.dao.IcaDao
import com.alrebex.cache.database.dao.InterstitialDao
import com.alrebex.cache.database.dao.NativeDao
import com.alrebex.cache.database.dao.NativeIconDao
import com.alrebex.cache.database.dao.RequestTimesDao
import com.alrebex.cache.database.dao.RewardVideoDao
import com.alrebex.cache.database.dao.SettingDao
import com.alrebex.cache.database.dao.SplashDao
import com.alrebex.cache.database.dao.TemplateDao
import com.alrebex.cache.database.entity.OfferBanner
import com.alrebex.cache.database.entity.OfferFlowIcon
import com.alrebex.cache.database.entity.OfferICA
import com.alrebex.cache.database.entity.OfferInterstitial
import com.alrebex.cache.database.entity.OfferNative
import com.alrebex.cache.database.entity.OfferNativeIcon
import com.alrebex.cache.database.entity.OfferRewardVideo
import com.alrebex.cache.database.entity.OfferSplash
import com.alrebex.cache.database.entity.RequestTimes
import com.alrebex.cache.database.entity.Setting
import com.alrebex.cache.database.entity.Template
import com.alrebex.rcommonlib.freeza.DatabaseHolder
import com.alrebex.rcommonlib.freeza.Freeza.Builder
import com.alrebex.rcommonlib.freeza.annotation.Database

@Database(
    name = "rxsdk.db",
    version = 6,
    entities = [
        // Configuration
        Setting::class,
        // Video
        OfferRewardVideo::class,
        // Banner
        OfferBanner::class,
        // Splash
        OfferSplash::class,
        // Inter-ad
        OfferICA::class,
        OfferInterstitial::class,
        // native ad
        OfferNative::class,
        OfferFlowIcon::class,
        OfferNativeIcon::class,
        // Native rendering
        Template::class,
        // Request times
        RequestTimes::class
    ]
)
class CacheDatabase : DatabaseHolder() {

    companion object {
        /**
         * Reading this property initializes SingletonHolder, so the database is built when the
         * companion is first used and every later read returns that same object.
         */
        val instance: CacheDatabase = SingletonHolder.sin
    }

    /**
     * JVM class initialization runs this object's init block only once and under a lock, so
     * threads racing on first access still share one database.
     */
    private object SingletonHolder {
        val sin: CacheDatabase
        init {
            // SdkContext must already hold a context before instance is first read, because the
            // build takes its context from here.
            val context: Context = SdkContext.getInstance().context
            sin = Builder(context)
                .build(CacheDatabase::class.java)
        }
    }

    /**
     * Every accessor call builds a new DAO around this holder, and none are cached, so two calls
     * return two distinct DAO objects over the same database.
     */
    fun settingDao(): SettingDao {
        return SettingDao(this)
    }

    fun rewardVideoDao(): RewardVideoDao {
        return RewardVideoDao(this)
    }

    fun bannerDao(): BannerDao {
        return BannerDao(this)
    }

    fun splashDao(): SplashDao {
        return SplashDao(this)
    }

    fun icaDao(): IcaDao {
        return IcaDao(this)
    }

    fun interstitialDao(): InterstitialDao {
        return InterstitialDao(this)
    }

    fun nativeDao(): NativeDao {
        return NativeDao(this)
    }

    fun nativeIconDao(): NativeIconDao {
        return NativeIconDao(this)
    }

    fun flowIconDao(): FlowIconDao {
        return FlowIconDao(this)
    }

    fun templateDao(): TemplateDao {
        return TemplateDao(this)
    }

    fun requestTimesDao(): RequestTimesDao {
        return RequestTimesDao(this)
    }

}
