/*
 * Runs a WorkManager job that hands the attempt count to NoteSyncWorkerHelper.performSync and
 * turns its integer code into a WorkManager Result.
 */
package com.melbezo.su.smartcalendar.sync

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

class NoteSyncWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    override fun doWork(): Result {
        val helper = NoteSyncWorkerHelper(applicationContext)
        // Codes 0 and any unexpected value end as success, 1 as failure and 2 as retry.
        when (helper.performSync(runAttemptCount)) {
            0 -> {
                return Result.success()
            }

            1 -> {
                return Result.failure()
            }

            2 -> {
                return Result.retry()
            }

            else -> {
                return Result.success()
            }
        }
    }
}
