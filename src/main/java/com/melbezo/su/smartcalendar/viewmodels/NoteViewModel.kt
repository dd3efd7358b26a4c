/*
 * Connects the note screens to local storage, cloud sync and the reminder helpers. The `notes`
 * list follows whichever query was last posted through `postQuery`, by way of `queryData`. Writes
 * run in `GlobalScope` coroutines, and the methods that report a result hand back an empty
 * `MutableLiveData` that is filled on the main thread later. After a write, `syncNote` passes the
 * note to ring scheduling, cloud sync, calendar, push and WX push, and inserts and updates also
 * record a history entry. Status codes set here are 0 (restore), 1 (destroy), 2 (delete) and 3
 * (archive).
 */
package com.melbezo.su.smartcalendar.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap

import com.jeremyliao.liveeventbus.LiveEventBus
import com.melbezo.su.smartcalendar.bean.History
import com.melbezo.su.smartcalendar.bean.Note
import com.melbezo.su.smartcalendar.database.AppDatabase
import com.melbezo.su.smartcalendar.notificaiton.CalendarNoteHelper
import com.melbezo.su.smartcalendar.notificaiton.PushWorkHelper
import com.melbezo.su.smartcalendar.notificaiton.WXPushWorkHelper
import com.melbezo.su.smartcalendar.notificaiton.ring.RingWorkHelper
import com.melbezo.su.smartcalendar.tools.SharedPreferencesUtil

import app.cloudsync.CloudSyncManager
import app.cloudsync.CommonRepository
import app.cloudsync.HistoryRepository
import app.cloudsync.NoteRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NoteViewModel(application: Application) : AndroidViewModel(application) {

    // 懒加载Repository，只在第一次调用时初始化
    private val logRepository by lazy { CommonRepository() }
    private val noteRepository by lazy {
        NoteRepository(AppDatabase.getInstance(application.applicationContext).noteDao())
    }
    private val historyRepository by lazy {
        HistoryRepository(AppDatabase.getInstance(application.applicationContext).historyDao())
    }
    private val syncRepository by lazy { CloudSyncManager(getApplication()) }

    val searchText = MutableLiveData<String>()

    //记录输入框文字长度
    val inputLength = MutableLiveData(0)

    /**
     * Starts with no value, so `notes` emits nothing until `postQuery` is called at least once.
     */
    private val queryData = MutableLiveData<QueryData>()

    data class QueryData(val status: Int = 0, val search: String = "")

    /**
     * Each new `QueryData` swaps in a fresh repository `LiveData` and stops observing the previous
     * one.
     */
    val notes: LiveData<List<Note>> =
        queryData.switchMap { query ->
            noteRepository.searchNotes(status = query.status, search = query.search)
        }

    fun postQuery(status: Int = 0, search: String = "") {
        // Uses the `value` setter, so this must be called on the main thread.
        queryData.value = QueryData(status, search)
    }

    /**
     * Starts five separate coroutines, so a failure in one does not stop the others. Only the
     * calendar, push and WX push calls are wrapped, and they log under "notification_exception"
     * using the localized message, then the message, then `toString`.
     */
    fun syncNote(note: Note) {
        GlobalScope.launch {
            RingWorkHelper(getApplication()).scheduleRing(note)
        }
        GlobalScope.launch {
            syncRepository.enqueueNoteSync(getApplication(), arrayOf(note.nid))
        }
        GlobalScope.launch {
            try {
                CalendarNoteHelper(getApplication()).syncNote(note)
            } catch (e: Exception) {
                logRepository.postLog("notification_exception",
                    e.localizedMessage?: e.message?: e.toString())
            }

        }
        GlobalScope.launch {
            try {
                PushWorkHelper(getApplication()).updateNotification(note)
            } catch (e: Exception) {
                logRepository.postLog("notification_exception",
                    e.localizedMessage?: e.message?: e.toString())
            }
        }
        GlobalScope.launch {
            try {
                WXPushWorkHelper(getApplication()).updatePush(note)
            } catch (e: Exception) {
                logRepository.postLog("notification_exception",
                    e.localizedMessage?: e.message?: e.toString())
            }
        }
    }

    fun getNote(nid: String): LiveData<Note?> {
        return noteRepository.observeNote(nid)
    }

    /**
     * The returned `LiveData` is empty at first and gets the new row id once the insert finishes.
     */
    fun insertNote(note: Note): MutableLiveData<Long> {
        val data = MutableLiveData<Long>()
        GlobalScope.launch {
            val newRowId = noteRepository.insertNote(note)
            // The id is written into the note before the event, sync and history steps, so they
            // all see the stored row's id.
            note.id = newRowId.toInt()
            LiveEventBus.get("list_insert_note", Int::class.java).post(newRowId.toInt())
            syncNote(note)
            insertHistory(note)
            withContext(Dispatchers.Main) {
                data.value = newRowId
            }
        }
        return data
    }

    fun updateNote(note: Note): MutableLiveData<Int> {
        val data = MutableLiveData<Int>()
        GlobalScope.launch {
            val num = noteRepository.updateNote(note)
            // The list-update event is posted only for notes with status 0.
            if (note.status == 0) LiveEventBus.get("list_update_note", Int::class.java).post(note.id)
            syncNote(note)
            insertHistory(note)
            withContext(Dispatchers.Main) {
                data.value = num
            }
        }
        return data
    }

    /**
     * Unlike `updateNote`, this goes through `refreshNote`, posts no event, records no history,
     * and lets the caller skip sync.
     */
    fun updateNoteNormal(note: Note, sync: Boolean = true): MutableLiveData<Int> {
        val data = MutableLiveData<Int>()
        GlobalScope.launch {
            val num = noteRepository.refreshNote(note)
            if (sync) syncNote(note)
            withContext(Dispatchers.Main) {
                data.value = num
            }
        }
        return data
    }

    fun saveNote(note: Note) {
        // Runs on the caller's thread with no coroutine, sync or history.
        noteRepository.refreshNote(note)
    }

    fun deleteNote(note: Note) {
        GlobalScope.launch {
            // This changes the caller's `Note` object too, so the caller sees status 2 afterwards.
            note.status = 2
            noteRepository.updateNote(note)
            syncNote(note)
        }
    }

    fun archiveNote(note: Note) {
        GlobalScope.launch {
            note.status = 3
            noteRepository.updateNote(note)
            syncNote(note)
        }
    }

    fun cancelDeleteNote(note: Note) {
        GlobalScope.launch {
            note.status = 0
            noteRepository.updateNote(note)
            syncNote(note)
        }
    }

    fun destroyNote(note: Note, sync: Boolean = true) {
        GlobalScope.launch {
            note.status = 1
            noteRepository.refreshNote(note)
            if (sync) syncNote(note)
        }
    }

    /**
     * Moves recycled notes (status 2) to destroyed (status 1). With null or empty `nids`, it first
     * collects every status-2 nid and then updates them all; for example, if notes a and b are in
     * the bin, both become 1 and [a, b] is queued for sync. With `nids` = [a], only a changes, if
     * it has status 2, and [a] is queued.
     */
    fun destroyAllRecycleNotes(nids: Array<String>? = null, sync: Boolean = true) {
        GlobalScope.launch {
            var needSyncNids = nids ?: arrayOf()
            if (nids.isNullOrEmpty()) {
                // The nids are read before the status update, because afterwards they no longer
                // match status 2.
                needSyncNids = noteRepository.getNidsByStatus(2).toTypedArray()
                noteRepository.updateStatus(2, 1)
            } else {
                noteRepository.updateStatusByIds(nids.toList(), 2, 1)
            }
            if (sync && needSyncNids.isNotEmpty()) syncRepository.enqueueNoteSync(getApplication(), needSyncNids)
        }
    }

    /**
     * Deletes every note in the repository, whatever its status.
     */
    fun clearSort() {
        GlobalScope.launch {
            noteRepository.deleteAllNotes()
        }
    }

    fun insertHistory(note: Note){
        GlobalScope.launch {
            try {
                // Any exception is swallowed, so a failed history insert is never reported.
                historyRepository.insertHistory(History.fromNote(note))
            }catch (_: Exception){}
        }
    }

    fun inputChange(text: String){
        GlobalScope.launch {
            val length = text.length
            // The raw text is stored under "temp_input" off the main thread.
            SharedPreferencesUtil.putPreference("temp_input", text)
            // The length is posted back on the main thread because `inputLength` is set through
            // its `value` setter.
            GlobalScope.launch(Dispatchers.Main) {
                inputLength.value = length
            }
        }
    }
}
