/*
 * Sends locally queued note changes to a remote sync service and writes back what the service
 * returns. Each SyncWorker row holds a note id. performSync gathers those ids, builds a SyncData
 * for each note that still exists, and sends them as one JSON list with the stored sync version.
 * It then applies the returned items, saves the new version and clears the queue rows. If no data
 * comes back it asks for a retry, and after more than five attempts it re-ensures the queue rows
 * and reports failure. LiveEventBus events mark the start and end of applying server items and
 * announce a sync that changed anything.
 */
package com.melbezo.su.smartcalendar.sync

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melbezo.su.smartcalendar.bean.SyncData
import com.melbezo.su.smartcalendar.bean.SyncWorker
import com.melbezo.su.smartcalendar.database.AppDatabase
import com.melbezo.su.smartcalendar.helper.UserSession
import com.melbezo.su.smartcalendar.tools.SharedPreferencesUtil
import app.cloudsync.CloudSyncManager
import app.cloudsync.NoteRepository
import app.cloudsync.SyncWorkerRepository
import app.util2.logKeyedMessage

class NoteSyncWorkerHelper(private val context: Context) {

    /**
     * Each repository is built lazily, so the database is opened only when a sync step first needs
     * it.
     */
    private val noteRepository: NoteRepository by lazy {
        NoteRepository(AppDatabase.getInstance(context).noteDao())
    }

    private val workRepository: SyncWorkerRepository by lazy {
        SyncWorkerRepository(AppDatabase.getInstance(context).syncWorkerDao())
    }

    private val syncRepository: CloudSyncManager by lazy {
        CloudSyncManager(context)
    }

    // Returns 0 when done or nothing to do, 1 on final failure, 2 to request a retry.
    fun performSync(
        runAttemptCount: Int,
        must: Boolean = false
    ): Int {
        logKeyedMessage("SyncWorker", "=============================================================")
        logKeyedMessage("SyncWorker", "SyncWorker doWork run times: $runAttemptCount")
        val sharedPreferences: SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(context)
        val openSync = sharedPreferences.getBoolean("setting_open_sync", true)
        if (UserSession.isLoggedIn()
            && openSync
        ) {
            // A set, so several queue rows for the same note id produce only one upload entry.
            val noteIds = HashSet<String>()
            val workers = getAllWorkers()
            for (worker in workers) {
                noteIds.add(worker.nid)
            }

            // This is the last server version saved for the current user, or 0 when none is
            // stored. The cast requires the key to have been written as an Int.
            var version =
                SharedPreferencesUtil.getPreference(UserSession.getSyncVersionKey(), 0) as Int
            // must replaces the stored version with 0, the same value used when nothing has been
            // saved yet.
            if (must) {
                version = 0
            }

            logKeyedMessage(
                "SyncWorker",
                "SyncWorker start sync $version have ${noteIds.size} items"
            )

            // Becomes true if any local note is uploaded or any server item is applied. It alone
            // decides whether app_sync_result is posted.
            var modified = false

            val clients = ArrayList<SyncData>()
            for (noteId in noteIds) {
                // notes that no longer exist are skipped
                val client = buildSyncData(noteId, version)
                if (client != null) {
                    clients.add(client)
                    modified = true
                }
            }

            // An empty list is still sent, and any items in the reply are still applied.
            val json = Gson().toJson(clients)

            logKeyedMessage(
                "SyncWorker",
                "SyncWorker sync $json"
            )

            val repository = syncRepository
            val result = repository.fetchSyncList(
                json,
                version
            )

            val data = result?.data
            // A null result and null data are both treated as a failed call. For example,
            // runAttemptCount 6 ensures a queue row for each id and returns 1, while counts 0 to 5
            // return 2 and keep the rows for the retry.
            if (data == null) {
                if (runAttemptCount > 5) {
                    for (noteId in noteIds) {
                        ensureWork(noteId)
                    }
                    Log.e("SyncWorker", "Sync failure, insert cache ${noteIds.size} items")
                    return 1
                }
                Log.e("SyncWorker", "Sync retry")
                return 2
            }

            Log.v("SyncWorker", "Get sync result ${data.sync.size}")

            if (data.sync.isNotEmpty()) {

                // start and end are posted across processes before and after the apply loop, so
                // they bracket the writes of server items.
                LiveEventBus.get(
                    "resume_sync_result", String::class.java
                ).postAcrossProcess("start")

                for (v in data.sync) {
                    applySyncData(v)
                    modified = true
                }

                LiveEventBus.get(
                    "resume_sync_result", String::class.java
                ).postAcrossProcess("end")
            }

            // The new version is stored only after every server item has been applied. If applying
            // throws, the old version is kept.
            SharedPreferencesUtil.putPreference(
                UserSession.getSyncVersionKey(),
                data.version
            )
            Log.v(
                "SyncWorker",
                "SyncWorker sync success v:${data.version} s:${data.success} list:${data.sync.size}"
            )

            Log.v("SyncWorker", "Sync success $modified")

            // Queue rows are removed only on this success path. Ids whose notes no longer exist
            // are removed too, even though nothing was uploaded for them.
            for (noteId in noteIds) {
                removeWork(noteId)
            }
            if (modified) {
                LiveEventBus.get(
                    "app_sync_result", String::class.java
                ).postAcrossProcess("success")
            }
            return 0
        } else {
            // When the user is logged out or sync is off, the queue rows stay and 0 is returned,
            // so pending changes wait for a later run.
            val all = getAllWorkers()
            if (openSync) {
                logKeyedMessage(
                    "SyncWorker",
                    "SyncWorker doWork user not login, have ${all.size} not sync"
                )
            } else {
                logKeyedMessage(
                    "SyncWorker",
                    "SyncWorker doWork sync not open, have ${all.size} not sync"
                )
            }
        }
        return 0
    }

    /**
     * Returns null when the note is gone. Otherwise CloudSyncManager builds the upload entry
     * tagged with the given version.
     */
    private fun buildSyncData(noteId: String, version: Int): SyncData? {
        val item = noteRepository.getNote(noteId)
        if (item != null) {
            return syncRepository.buildSyncData(context, item, version)
        }
        return null
    }

    /**
     * Status 1 is a deletion. The local note is not removed but updated with status 1, and an id
     * with no local note is ignored.
     */
    private fun applySyncData(data: SyncData) {
        val noteRepository = NoteRepository(AppDatabase.getInstance(context).noteDao())
        if (data.status == 1) {
            logKeyedMessage("SyncWorker", "SyncWorker delete data ${data.nid}")
            val item = noteRepository.getNote(data.nid)
            if (item != null) {
                item.status = 1
                val p = noteRepository.updateNote(item)
                Log.v("SyncWorker", "SyncWorker delete ${data.nid} result $p")
            }
            return
        }

        // Any other status is parsed into a note and saved. A null parse result is only logged, so
        // that item is skipped.
        val note = syncRepository.parseSyncData(
            context,
            data
        )

        if (note != null) {
            Log.v("SyncWorker", "SyncWorker resume success ${data.nid}")
            noteRepository.saveNote(note)
        } else {
            Log.e("SyncWorker", "SyncWorker resume failure ${data.nid}")
        }
    }

    /**
     * Deletes the queue row for nid if one exists and does nothing otherwise.
     */
    fun removeWork(nid: String) {
        val worker = workRepository.findSyncWorkerByNid(nid)
        if (worker != null) {
            workRepository.deleteSyncWorker(worker)
        }
    }

    /**
     * Inserts a row only when none exists, so repeated calls one after another leave a single row
     * per id.
     */
    private fun ensureWork(nid: String) {
        val worker = workRepository.findSyncWorkerByNid(nid)
        if (worker == null) {
            val w = SyncWorker(nid)
            workRepository.insertSyncWorker(w)
        }
    }

    /**
     * Queues every stored note, so the next successful performSync uploads all of them.
     */
    fun ensureWorkForAllNotes() {
        val workers = noteRepository.getAllNotes()
        for (v in workers) {
            ensureWork(v.nid)
        }
    }

    private fun getAllWorkers(): List<SyncWorker> {
        return workRepository.getAllSyncWorkers()
    }
}
