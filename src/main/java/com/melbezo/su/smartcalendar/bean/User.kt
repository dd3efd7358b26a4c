/*
 * Serializable user record with two display helpers: one turns an http avatar address into https,
 * the other formats the VIP expiry.
 */
package com.melbezo.su.smartcalendar.bean

import app.util2.formatDateWithPattern
import java.io.Serializable

data class User(
    val id: Int,
    val username: String,
    val time: Long,
    val email: String,
    val img: String,
    val token: String,
    val password: Int,
    val is_vip: Boolean,
    val vip_time: Long // 秒单位
) :
    Serializable {
    fun userImg(): String {
        return if (img.startsWith("http://")) {
            img.replace("http://", "https://")
        } else {
            img
        }
    }

    /**
     * vip_time is multiplied by 1000 to give milliseconds for formatting; a non-VIP with a
     * positive time gets the expired text, and one with zero gets an empty string.
     */
    fun userVipTime(): String {
        return if (is_vip) {
            (vip_time * 1000).formatDateWithPattern("yyyy-MM-dd HH:mm")
        } else if (vip_time > 0) {
            "已过期"
        } else {
            ""
        }
    }
}
