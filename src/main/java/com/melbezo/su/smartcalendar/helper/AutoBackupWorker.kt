/*
 * Runs as a WorkManager job that uploads a new v4 backup for the signed-in user and then removes
 * the previous v4 backup from the server. doWork checks login and the auto-backup setting, fetches
 * the server's backup list and passes it to uploadBackups. uploadBackups drives BackupUploadHelper
 * and deletes the old entry only after a reported success.
 */
package com.melbezo.su.smartcalendar.helper

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.util2.logKeyedMessage
import com.melbezo.su.smartcalendar.api.YunApi
import com.melbezo.su.smartcalendar.app.AppConfig
import com.melbezo.su.smartcalendar.bean.Backup
import com.melbezo.su.smartcalendar.network.RetrofitUtils
import com.melbezo.su.smartcalendar.network.executeOrNull

class AutoBackupWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    val api = RetrofitUtils.getRetrofit().create(YunApi::class.java)

    fun uploadBackups(list: List<Backup>) {
        // The last existing v4 backup is removed once the new upload succeeds
        var oldBackup: Backup? = null
        // If several entries are v4, the one latest in list order is kept as oldBackup.
        list.map {
            if (it.backupVersion() == "v4") {
                oldBackup = it
            }
        }
        val helper = BackupUploadHelper(applicationContext, UserSession.getEmail(), "v4")

        // Only onSuccess sets this flag. It is read as soon as runBackup returns, so the old
        // backup is deleted only if success was reported before that return.
        var upSuccess = false
        val listener = object : BackupUploadHelper.UploadListener {
            override fun onProgress(msg: String) {}

            override fun onSuccess(size: Int) {
                logKeyedMessage("AutoBackupWorker", "AutoBackupWorker backup success ")
                upSuccess = true
            }

            override fun onError(code: Int, msg: String) {
                logKeyedMessage(
                    "AutoBackupWorker",
                    "AutoBackupWorker backup failure $code $msg"
                )
            }
        }
        helper.setListener(listener)

        helper.runBackup()
        val backup = oldBackup
        if (upSuccess && backup != null) {
            // When this call gives null, nothing is logged, and the worker result is success
            // either way.
            api.deleteBackup(backup.id).executeOrNull()
                .also {
                    if (it != null) {
                        Log.e(
                            "AutoBackupWorker",
                            "AutoBackupWorker delete old backup ${backup.id}  ${it.code}"
                        )
                    }
                }
        }
    }

    override fun doWork(): Result {
        logKeyedMessage("AutoBackupWorker", "AutoBackupWorker")
        val distance = AppConfig.autoBackupDays
        // An autoBackupDays value of 0 turns auto backup off; any other value lets the backup run.
        if (UserSession.isLoggedIn() && distance != 0L) {
            when (val list = api.listBackups().executeOrNull()?.data) {
                null -> {
                    Log.e("AutoBackupWorker", "AutoBackupWorker get list failure")
                    // Without the list the old backup cannot be found, so the run reports failure
                    // instead of uploading.
                    return Result.failure()
                }

                else -> {
                    uploadBackups(list)
                }
            }
        } else if (UserSession.isLoggedIn()) {
            logKeyedMessage(
                "AutoBackupWorker",
                "AutoBackupWorker auto backup is disable"
            )
        } else {
            logKeyedMessage(
                "AutoBackupWorker",
                "AutoBackupWorker user not login"
            )
        }
        // This is also reached when the upload reported an error, because uploadBackups returns no
        // result.
        return Result.success()
    }

}
