/*
 * Keeps the login state in shared preferences under fixed keys. saveUser writes every key, logout
 * clears only some of them, and the getters read with empty or false defaults. Both writers
 * refresh the application's header cache afterwards.
 */
package com.melbezo.su.smartcalendar.helper

import com.melbezo.su.smartcalendar.app.MyApplication
import com.melbezo.su.smartcalendar.bean.User
import com.melbezo.su.smartcalendar.tools.SharedPreferencesUtil

/**
 * 用户登录
 */
class UserSession private constructor() {
    companion object {
        /**
         * 获取头像网址
         */
        fun getAvatarUrl(): String {
            val userImage = SharedPreferencesUtil.getPreference("avatar_url", "") as String
            // Falls back to a fixed default image URL when no avatar is stored.
            return if (userImage.isEmpty()) "https://www.calendar-app.example/icon.png" else userImage
        }

        /**
         * 用户邮箱
         */
        fun getEmail():String {
            val email = SharedPreferencesUtil.getPreference("user_email", "") as String
            return email
        }

        /**
         * 获取同步笔记版本号的存储键
         */
        fun getSyncVersionKey(): String {
            return getEmail() + "_app_sync_version"
        }

        /**
         * 是否已经登录
         */
        fun isLoggedIn(): Boolean {
            // Being logged in depends only on a non-empty access token.
            val access_token = SharedPreferencesUtil.getPreference("v3_api_access_token", "") as String
            return access_token.isNotEmpty()
        }

        fun getLoginEmail(): String {
            // saveUser writes this key but logout does not clear it, so it keeps the last address
            // that logged in.
            val email = SharedPreferencesUtil.getPreference("login_user_email", "") as String
            return email
        }

        fun saveUser(user: User) {
            SharedPreferencesUtil.putPreference("login_user_email", user.email)
            SharedPreferencesUtil.putPreference("user_email", user.email)
            SharedPreferencesUtil.putPreference("username", user.username)
            SharedPreferencesUtil.putPreference("v3_api_access_token", user.token)
            SharedPreferencesUtil.putPreference("avatar_url", user.userImg())
            SharedPreferencesUtil.putPreference("user_is_vip", user.is_vip)
            SharedPreferencesUtil.putPreference("user_sid", user.id)
            // The time is stored as an Int through toInt under timeKey.
            SharedPreferencesUtil.putPreference(timeKey(), user.time.toInt())
            MyApplication.getInstance().loadHeaderCache()
        }

        /**
         * Clears the email, token, VIP flag and sid. Username, avatar, login email and time are
         * kept.
         */
        fun logout() {
            SharedPreferencesUtil.putPreference("user_email", "")
            SharedPreferencesUtil.putPreference("v3_api_access_token", "")
            SharedPreferencesUtil.putPreference("user_is_vip", false)
            SharedPreferencesUtil.putPreference("user_sid", 0)
            MyApplication.getInstance().loadHeaderCache()
        }

        fun isVip(): Boolean {
            // The Boolean cast relies on the key only ever being written with a Boolean, as
            // saveUser and logout do.
            return SharedPreferencesUtil.getPreference("user_is_vip", false) as Boolean
        }

        /**
         * 用户注册时间（秒）的存储键
         */
        fun timeKey(): String {
            return "user_time"
        }

        fun getUsername(): String {
            val username = SharedPreferencesUtil.getPreference("username", "") as String
            return username
        }
    }
}
