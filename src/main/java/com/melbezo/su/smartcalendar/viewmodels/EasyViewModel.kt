/*
 * Fetches the remote app config in the background, stores it through OnlineConfig, posts it on the
 * "app_update" event bus when it qualifies as an update, and resets some stored settings when
 * is_vip is false. It also sends log entries and runs a one-time pass that realigns note dates,
 * guarded by a boolean preference. All work is launched on GlobalScope, so it keeps running after
 * the view model is cleared.
 */
package com.melbezo.su.smartcalendar.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melbezo.su.smartcalendar.app.ImageQuality
import com.melbezo.su.smartcalendar.app.OnlineConfig
import com.melbezo.su.smartcalendar.bean.AppConfig
import com.melbezo.su.smartcalendar.database.AppDatabase
import com.melbezo.su.smartcalendar.tools.SharedPreferencesUtil
import app.cloudsync.CommonRepository
import app.cloudsync.NoteRepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class EasyViewModel(application: Application) : AndroidViewModel(application) {

    private val logRepository: CommonRepository by lazy { CommonRepository() }

    /**
     * Built on first use from the app database's note DAO; only fixDateSortBug uses it.
     */
    private val noteRepository: NoteRepository by lazy {
        NoteRepository(AppDatabase.getInstance(application.applicationContext).noteDao())
    }

    fun refreshConfig() {
        GlobalScope.launch {
            // A null response or null data skips everything below, including saving and the
            // settings reset.
            logRepository.fetchAppConfig()?.data?.let {

                OnlineConfig.saveConfig(it)

                // Posts only for versions above 4950 with a download URL and update_config 1 or 3.
                // A version already stored is skipped unless update_config is 3, which posts on
                // every refresh.
                if (it.update_version > 4950 && it.update_download_url.isNotEmpty() && (!hasStoredUpdate(it) || it.update_config == 3) && (it.update_config == 1 || it.update_config == 3))
                    LiveEventBus.get("app_update", AppConfig::class.java).post(it)

                // without the flag, settings limited to it fall back to defaults
                if (!it.is_vip) {
                    // This is the app-level settings object, not the AppConfig bean held in it,
                    // hence the full name.
                    val appSettings = com.melbezo.su.smartcalendar.app.AppConfig

                    // Each reset writes a string key directly, e.g. autoBackupDays 1 is replaced
                    // by "Three".
                    if (appSettings.autoBackupDays == 1L) appSettings.prefs.edit().putString("setting_auto_backup", "Three").apply()

                    if (appSettings.imageQuality == ImageQuality.ORIGINAL) appSettings.prefs.edit().putString("image_quality", "Middle").apply()

                    if (appSettings.background == "F" || appSettings.background == "G") appSettings.prefs.edit().putString("setting_background", "default").apply()
                }
            }
        }
    }

    /**
     * Calls fetchAppConfig on the caller's thread without a coroutine, and neither saves the
     * config nor posts an update.
     */
    fun getCurrentConfig() = logRepository.fetchAppConfig()

    /**
     * A version counts as stored when the preference "app_update_<version>" holds a non-empty
     * string, e.g. version 5000 checks "app_update_5000".
     */
    private fun hasStoredUpdate(appConfig: AppConfig) =
            (SharedPreferencesUtil.getPreference("app_update_${appConfig.update_version}", "") as String).isNotEmpty()

    /**
     * Fire-and-forget: the caller gets no result, and a failing postLog is not handled here.
     */
    fun log(type: String, msg: String = "", extra: String = "") {
        GlobalScope.launch {
            logRepository.postLog(type, msg, extra)
        }
    }

    fun fixDateSortBug() {
        GlobalScope.launch {
            // runs once: realigns each note's date with its formatted day
            if (SharedPreferencesUtil.getPreference("no_fix_date_sort_bug1", true) as Boolean) {
                var fixed = false
                // map serves only as a loop here; its resulting list is discarded.
                noteRepository.getAllNotes().map {
                    if (it.date != it.getFormatDay()) {
                        it.date = it.getFormatDay()
                        // The note gets a new UUID before it is saved.
                        it.newUUID()
                        noteRepository.updateNote(it)
                        fixed = true
                    }
                }
                // Logs only if at least one note's date changed.
                if (fixed) log("fix_date_bug", "success")

                // The flag is cleared even when no note changed, so the pass never runs again.
                SharedPreferencesUtil.putPreference("no_fix_date_sort_bug1", false)
            }
        }
    }
}
