/*
 * Holds the remote app configuration and decides when splash and banner ads may be shown. Each
 * config getter prefers the in-memory appConfig and otherwise falls back to the value saveConfig
 * last persisted through SharedPreferencesUtil, or to a built-in default, so values survive
 * restarts before a fresh config arrives. shouldLoadAd gates both canShow checks. Each check then
 * compares the current time against a stored millisecond timestamp plus a delay configured in
 * seconds. The record functions write those timestamps.
 */
package com.melbezo.su.smartcalendar.app

import android.os.Build
import app.util2.formatDateWithPattern
import app.util2.logMessage
import com.melbezo.su.smartcalendar.bean.AppConfig
import com.melbezo.su.smartcalendar.tools.SharedPreferencesUtil
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class OnlineConfig {
    companion object {
        /**
         * Null until saveConfig runs in this process; while it is null, every getter reads the
         * persisted preference instead.
         */
        var appConfig: AppConfig? = null
        fun recordBannerAdShown() {
            SharedPreferencesUtil.putPreference("last_time_show_banner_ad", System.currentTimeMillis())
        }

        /**
         * Seconds after the last recorded banner display during which canShowBannerAd returns
         * false.
         */
        val bannerAdClickTime: Long
            get() = appConfig?.banner_ad_click_time
                ?: readPreference("o_banner_ad_click_time", 30L) as Long

        val bannerAdCloseTime: Long
            get() = appConfig?.banner_ad_close
                ?: readPreference("o_banner_ad_close", 40L) as Long

        /**
         * 开屏广告跳过时间
         */
        val indexAdSkipTime: Long
            get() = appConfig?.index_ad_skip
            ?: readPreference("o_index_ad_skip", 60L) as Long

        /**
         * 开屏广告点击后多久不请求（秒）
         */
        val indexAdClickTime: Long
            get() = appConfig?.index_ad_click_time
                ?: readPreference("o_index_ad_click_time", 30L) as Long

        val surveyTitle: String
            get() = appConfig?.survey_title ?: readPreference("o_survey_title", "问卷调查") as String

        val surveyUrl: String
            get() = appConfig?.survey_url ?:
                readPreference("o_survey_url", "https://wj.qq.com/s2/7839947/2c91/") as String

        /**
         * Returns what SharedPreferencesUtil holds for key, or defaultValue. Callers cast the
         * result to the default's type, so the stored value must have that type.
         */
        fun readPreference(key: String, defaultValue: Any): Any? {
            return SharedPreferencesUtil.getPreference(key, defaultValue)
        }

        /**
         * vip到期时间
         */
        val vipTime: Long
            get() = appConfig?.vip_time ?: readPreference("o_vip_time", 0L) as Long

        /**
         * Runs asynchronously, so the timestamp may not yet be stored when this returns. With
         * adClick true the stored time is pushed forward: at indexAdClickTime 30 it becomes now +
         * 30000 ms, and canShowIndexAd adds indexAdSkipTime on top (e.g. 60 s), blocking the
         * splash ad for 90 s.
         */
        fun recordIndexAdClick(adClick: Boolean) {
            GlobalScope.launch {
                SharedPreferencesUtil.putPreference("last_time_show_index_ad",
                    System.currentTimeMillis() +  if(adClick) indexAdClickTime * 1000 else 0L)
            }
        }

        /**
         * Example: a banner recorded at T ms with bannerAdClickTime 30 gives T + 30000, and the
         * banner is allowed once the clock reaches that.
         */
        fun canShowBannerAd(): Boolean {
            if(!shouldLoadAd()) return false
            val lastTimeShowBannerAd: Long =
                SharedPreferencesUtil.getPreference("last_time_show_banner_ad", 0L) as Long
            val nextTimeShowBannerAd: Long = lastTimeShowBannerAd + bannerAdClickTime * 1000
            if(System.currentTimeMillis() < nextTimeShowBannerAd) {
                logMessage("show banner false ${((System.currentTimeMillis() - nextTimeShowBannerAd) / 1000).toInt()}s")
                return false
            }
            return true
        }

        fun canShowIndexAd(): Boolean {
            if(!shouldLoadAd()) return false
            val lastTimeShowIndexAd: Long =
                SharedPreferencesUtil.getPreference("last_time_show_index_ad", 0L) as Long
            val nextTimeShowIndexAd: Long = lastTimeShowIndexAd + indexAdSkipTime * 1000
            if(System.currentTimeMillis() < nextTimeShowIndexAd) {
                logMessage("show index false ${((System.currentTimeMillis() - nextTimeShowIndexAd) / 1000).toInt()}s")
                return false
            }
            return true
        }


        val isSurveyEnabled: Boolean
            get() = appConfig?.survey_enable ?: readPreference("o_survey_enable", false) as Boolean


        /**
         * Returns false on the first call while the flag is unset, because the flag defaults to
         * true and is then cleared. For two specific device manufacturers, that first call also
         * stamps both ad timestamps, so the cooldowns in canShowBannerAd and canShowIndexAd start
         * from now.
         */
        fun shouldLoadAd(): Boolean {
            val showAdTime: Long = appConfig?.show_ad_time ?: readPreference("o_show_ad_time", 0L) as Long
            val firstLoadVersion = SharedPreferencesUtil.getPreference("first_load_app_version_4950", true) as Boolean
            if (firstLoadVersion) {
                if(Build.MANUFACTURER == "HUAWEI" || Build.MANUFACTURER == "vivo"){
                    recordBannerAdShown()
                    recordIndexAdClick(false)

                    SharedPreferencesUtil.putPreference("first_version_start_time4950", System.currentTimeMillis())
                }

                SharedPreferencesUtil.putPreference("first_load_app_version_4950", false)
                logMessage("第一次启动App不加载广告")
                return false
            }
            // show_ad_time is in seconds and is compared as epoch milliseconds. The default 0
            // never blocks, while a later value suppresses ads until that moment.
            if(System.currentTimeMillis() < (showAdTime * 1000)) {
                logMessage("截止${(showAdTime * 1000).formatDateWithPattern("yyyy-MM-dd HH:mm:ss")}无广告")
                return false
            }
            logMessage("加载广告")
            return true
        }

        val isVip: Boolean
            get() = appConfig?.is_vip ?: readPreference("o_is_vip", false) as Boolean

        /**
         * Persists every field first, then replaces appConfig, so getters switch to the new values
         * in memory and later launches read them from preferences.
         */
        fun saveConfig(config: AppConfig) {
            SharedPreferencesUtil.putPreference("o_index_ad_skip", config.index_ad_skip)
            SharedPreferencesUtil.putPreference("o_index_ad_click_time", config.index_ad_click_time)
            SharedPreferencesUtil.putPreference("o_banner_ad_click_time", config.banner_ad_click_time)
            SharedPreferencesUtil.putPreference("o_banner_ad_close", config.banner_ad_close)
            SharedPreferencesUtil.putPreference("o_banner_mini_close", config.banner_mini_close)
            SharedPreferencesUtil.putPreference("o_show_ad_time", config.show_ad_time)
            SharedPreferencesUtil.putPreference("o_survey_enable", config.survey_enable)
            SharedPreferencesUtil.putPreference("o_survey_url", config.survey_url)
            SharedPreferencesUtil.putPreference("o_survey_title", config.survey_title)
            SharedPreferencesUtil.putPreference("o_is_vip", config.is_vip)
            SharedPreferencesUtil.putPreference("o_vip_time", config.vip_time)

            appConfig = config
        }

    }
}
