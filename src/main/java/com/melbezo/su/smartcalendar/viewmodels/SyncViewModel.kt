/*
 * Controls the scheduling of automatic cloud backup and starts note sync. checkAutoWorker
 * schedules the backup only when the privacy flag is set and AppConfig.autoBackupDays is nonzero,
 * and it leaves an existing schedule alone. setAutoSyncInterval replaces the schedule or cancels
 * it. The sync methods run NoteSyncWorkerHelper in GlobalScope coroutines, and syncWithLogin runs
 * only when the logged-in email differs from the one stored in "last_user_email".
 */
package com.melbezo.su.smartcalendar.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.melbezo.su.smartcalendar.app.AppConfig
import com.melbezo.su.smartcalendar.helper.UserSession
import com.melbezo.su.smartcalendar.sync.NoteSyncWorkerHelper
import com.melbezo.su.smartcalendar.tools.SharedPreferencesUtil

import app.cloudsync.CloudSyncManager

import app.util2.logKeyedMessage

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SyncViewModel(application: Application) :

    AndroidViewModel(application) {
    val syncRepository: CloudSyncManager by lazy { CloudSyncManager(getApplication()) }


    fun disableAutoSync() {
        syncRepository.cancelAutoBackup(getApplication())
    }

    fun checkAutoWorker() {
        GlobalScope.launch {
            // The stored value is cast to Boolean. With the default of false, no backup is
            // scheduled.
            val privacy =
                SharedPreferencesUtil.getPreference(
                    "agree_privacy",
                    false
                ) as Boolean
            if (privacy) {
                logKeyedMessage("AutoBackupWorker", "checkAutoWorker")
                val backupDays = AppConfig.autoBackupDays
                // A value of 0 means backup is off, the same meaning that "No" has in
                // setAutoSyncInterval.
                if (backupDays != 0L) {
                    if (!syncRepository.isAutoBackupScheduled(getApplication())) {
                        syncRepository.scheduleAutoBackup(getApplication(), backupDays)
                    } else {
                        logKeyedMessage("AutoBackupWorker", "auto backup is running")
                    }
                }
            } else logKeyedMessage("AutoBackupWorker", "agree privacy is not ok")
        }

    }

    fun setAutoSyncInterval(type: String) {
        // "No" turns the automatic backup off; unknown values fall back to three days
        val backupDays = when (type) {
            "One" -> 1
            "Three" -> 3
            "Seven" -> 7
            "Fourteen" -> 14
            "No" -> 0
            else -> 3
        }
        // For example, "Seven" maps to 7 and calls scheduleAutoBackup(app, 7L), while "No" maps to
        // 0 and cancels the backup. Unlike checkAutoWorker, this path checks neither the privacy
        // flag nor an existing schedule.
        if (backupDays == 0) {
            disableAutoSync()
        } else {
            syncRepository.scheduleAutoBackup(getApplication(), backupDays.toLong())
        }

    }

    fun syncMust(must: Boolean = false) {
        GlobalScope.launch {
            // must defaults to false, and the first argument is always 0.
            NoteSyncWorkerHelper(getApplication()).performSync(0, must)
        }
    }

    fun syncWithLogin() {
        GlobalScope.launch {
            // Only resync when a different account has logged in since the last sync
            val lastUserEmail = SharedPreferencesUtil.getPreference("last_user_email", "") as String
            if (lastUserEmail != UserSession.getEmail()) {
                // The new email is stored before the sync runs. If the sync later fails, the next
                // call with the same account will skip it.
                SharedPreferencesUtil.putPreference("last_user_email", UserSession.getEmail())
                // Work is ensured for all notes first, then a sync is performed. Each call uses a
                // separate helper instance.
                NoteSyncWorkerHelper(getApplication()).ensureWorkForAllNotes()
                NoteSyncWorkerHelper(getApplication()).performSync(0)
            }
        }
    }
}
