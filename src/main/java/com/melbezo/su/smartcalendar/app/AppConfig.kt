/*
 * Exposes the user's settings as properties over the default preferences, plus writes for the
 * pattern and the sort switches. Every getter reads the preferences again on each access, so a
 * change made in the settings screens shows at the next read. A stored alpha of 60 reads as 0.6,
 * and an auto-backup value of "Three" as 3 days; anything unrecognised gives 0.
 */
package com.melbezo.su.smartcalendar.app

import android.content.SharedPreferences
import androidx.preference.PreferenceManager

/**
 * The user's settings, read from the default preferences that the settings screens write.
 */
object AppConfig {
    /**
     * Needs MyApplication's instance, so it can be used only after the application's onCreate.
     */
    val prefs: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())

    /** Added to each screen's base text size, in sp. */
    val fontSize: Int get() = prefs.getInt("setting_font_size", 0)

    /** The note list's background alpha, stored as a percentage. */
    val listBackgroundAlpha: Float get() = prefs.getInt("list_background_alpha", 100) / 100f

    val isFullContent: Boolean get() = prefs.getBoolean("setting_full_content", false)
    val isNoteMenuSwipe: Boolean get() = prefs.getBoolean("setting_note_menu_swipe", true)
    val isIndexDeleteConfirm: Boolean get() = prefs.getBoolean("setting_index_delete_confirm", false)
    val isOpenSync: Boolean get() = prefs.getBoolean("setting_open_sync", true)
    /**
     * Kotlin sees getString as nullable, so the elvis keeps the type non-null.
     */
    val background: String get() = prefs.getString("setting_background", "default") ?: "default"
    val isSortColor: Boolean get() = prefs.getBoolean("setting_sort_color", false)
    val isSortDate: Boolean get() = prefs.getBoolean("setting_sort_date", false)
    val isSortDateNew: Boolean get() = prefs.getBoolean("setting_sort_date_new", false)
    val isAllowSyncCalendar: Boolean get() = prefs.getBoolean("setting_allow_sync_calendar", false)
    val isAllowPush: Boolean get() = prefs.getBoolean("setting_allow_push", true)
    val isAllowWxMessage: Boolean get() = prefs.getBoolean("setting_allow_wx_message", false)
    val isShareTitle: Boolean get() = prefs.getBoolean("setting_share_title", true)
    val isShareImage: Boolean get() = prefs.getBoolean("setting_share_image", true)
    val shareStyle: String get() = prefs.getString("setting_share_style", "OldLace") ?: "OldLace"
    val shareBy: String get() = prefs.getString("setting_share_by", "") ?: ""

    /** Days between automatic backups; 0 means off. */
    val autoBackupDays: Long
        get() = when (prefs.getString("setting_auto_backup", "No")) {
            "One" -> 1L
            "Three" -> 3L
            "Seven" -> 7L
            "Fourteen" -> 14L
            else -> 0L
        }

    /**
     * Unknown or missing strings give MIDDLE, as does "Middle"; for example "High" gives HIGH.
     */
    val imageQuality: ImageQuality
        get() = when (prefs.getString("image_quality", "Middle")) {
            "Low" -> ImageQuality.LOW
            "High" -> ImageQuality.HIGH
            "Original" -> ImageQuality.ORIGINAL
            else -> ImageQuality.MIDDLE
        }

    fun isShowOldNote(): Boolean = prefs.getBoolean("setting_show_old_note", true)

    fun isAllowMultiDevice(): Boolean = prefs.getBoolean("setting_allow_multi_device", false)

    /**
     * WelcomeActivity uses this switch only to decide whether to offer the fingerprint.
     */
    fun isOpenPassword(): Boolean = prefs.getBoolean("setting_open_password", false)

    fun isMoreNoteColor(): Boolean = prefs.getBoolean("setting_more_note_color", false)

    fun isWidgetAlpha(): Boolean = prefs.getBoolean("setting_widget_alpha", false)

    /**
     * An empty string means no pattern is set; WelcomeActivity then shows no pattern lock.
     */
    fun getNinePasswordData(): String = prefs.getString("nine_password_data", "") ?: ""

    fun setNinePasswordData(data: String) {
        // apply updates the in-memory value at once and writes the file in the background, so
        // getNinePasswordData sees it right away.
        prefs.edit().putString("nine_password_data", data).apply()
    }

    /** Custom drag sort takes over: the color and date orders are switched off. */
    fun resetSortSettings() {
        // One editor, so the three switches change together.
        prefs.edit()
            .putBoolean("setting_sort_color", false)
            .putBoolean("setting_sort_date", false)
            .putBoolean("setting_sort_date_new", false)
            .apply()
    }
}
