/*
 * Holds ad timing, update prompt, survey and vip values in immutable properties, each with a
 * default. A no-argument construction gives a complete configuration. Equality, hashing and
 * toString are written by hand over all fifteen properties in the same order, so it behaves like a
 * data class.
 */
package com.melbezo.su.smartcalendar.bean

/**
 * Because every parameter has a default, callers or deserialisers can supply only the values they
 * have.
 */
class AppConfig(
    val index_ad_skip: Long = 60L,
    val index_ad_click_time: Long = 7200L,
    val banner_ad_close: Long = 40L,
    val banner_ad_click_time: Long = 7200L,
    val banner_mini_close: Long = 20L,
    val show_ad_time: Long = 0L,
    val update_version: Int = 1,
    val update_info: String = "",
    val update_download_url: String = "",
    val update_config: Int = 0,
    val survey_enable: Boolean = false,
    val survey_url: String = "https://survey.example/s2/0000000/0000/",
    val survey_title: String = "问卷调查",
    val is_vip: Boolean = false,
    val vip_time: Long = 0L,
) {
    /**
     * Two configs are equal only when all fifteen properties match; it returns false at the first
     * differing field.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppConfig) return false

        if (index_ad_skip != other.index_ad_skip) return false
        if (index_ad_click_time != other.index_ad_click_time) return false
        if (banner_ad_close != other.banner_ad_close) return false
        if (banner_ad_click_time != other.banner_ad_click_time) return false
        if (banner_mini_close != other.banner_mini_close) return false
        if (show_ad_time != other.show_ad_time) return false
        if (update_version != other.update_version) return false
        if (update_info != other.update_info) return false
        if (update_download_url != other.update_download_url) return false
        if (update_config != other.update_config) return false
        if (survey_enable != other.survey_enable) return false
        if (survey_url != other.survey_url) return false
        if (survey_title != other.survey_title) return false
        if (is_vip != other.is_vip) return false
        if (vip_time != other.vip_time) return false

        return true
    }

    /**
     * Each step multiplies the running value by 31 before adding the next field. Int fields are
     * added directly and booleans count as 1 or 0, so equal configs always hash alike.
     */
    override fun hashCode(): Int {
        var result = index_ad_skip.hashCode()
        result = 31 * result + index_ad_click_time.hashCode()
        result = 31 * result + banner_ad_close.hashCode()
        result = 31 * result + banner_ad_click_time.hashCode()
        result = 31 * result + banner_mini_close.hashCode()
        result = 31 * result + show_ad_time.hashCode()
        result = 31 * result + update_version
        result = 31 * result + update_info.hashCode()
        result = 31 * result + update_download_url.hashCode()
        result = 31 * result + update_config
        result = 31 * result + (if (survey_enable) 1 else 0)
        result = 31 * result + survey_url.hashCode()
        result = 31 * result + survey_title.hashCode()
        result = 31 * result + (if (is_vip) 1 else 0)
        result = 31 * result + vip_time.hashCode()
        return result
    }

    /**
     * Prints every property by name, in declaration order.
     */
    override fun toString(): String {
        return "AppConfig(index_ad_skip=$index_ad_skip, index_ad_click_time=$index_ad_click_time, banner_ad_close=$banner_ad_close, banner_ad_click_time=$banner_ad_click_time, banner_mini_close=$banner_mini_close, show_ad_time=$show_ad_time, update_version=$update_version, update_info=$update_info, update_download_url=$update_download_url, update_config=$update_config, survey_enable=$survey_enable, survey_url=$survey_url, survey_title=$survey_title, is_vip=$is_vip, vip_time=$vip_time)"
    }
}
