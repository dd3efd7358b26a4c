/*
 * Exposes note, history and sync data to the UI as LiveData. The three data sources are lazy, but
 * the count fields and syncCount are initialized in the constructor. Building the view model
 * therefore already opens the database through AppDatabase.getInstance and creates the sync
 * manager. Only the notes getter defers its query until it is read.
 */
package com.melbezo.su.smartcalendar.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.melbezo.su.smartcalendar.bean.Note
import com.melbezo.su.smartcalendar.database.AppDatabase
import app.cloudsync.CloudSyncManager
import app.cloudsync.HistoryRepository
import app.cloudsync.NoteRepository

class AppDataViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * 意图： 负责 UI 和 相关数据的属性管理，
     * 用 [LiveData] 通知对应的属性变化。
     */

    val noteRepository:NoteRepository by lazy {
        NoteRepository(AppDatabase.getInstance(application.applicationContext).noteDao())
    }
    val historyRepository:HistoryRepository by lazy {
        HistoryRepository(AppDatabase.getInstance(application.applicationContext).historyDao())
    }
    val syncRepository:CloudSyncManager by lazy{
        CloudSyncManager(application.applicationContext)
    }

    /**
     * Not cached: each read calls observeAllNotes again rather than reusing one LiveData.
     */
    val notes:LiveData<List<Note>>
        get() = noteRepository.observeAllNotes()


    val count0:LiveData<Int> = noteRepository.observeNotesByStatus(0)
    val count1:LiveData<Int> = noteRepository.observeNotesByStatus(1)
    val count2:LiveData<Int> = noteRepository.observeNotesByStatus(2)
    val count3:LiveData<Int> = noteRepository.observeNotesByStatus(3)


    /**
     * Emits null whenever the fetched result carries no data.
     */
    val syncCount:LiveData<Int?> = syncRepository.fetchSyncInfo("0").map {
        return@map it.data?.getCount()
    }
    val historyCount: LiveData<Int> = historyRepository.observeCount()


    fun sync(){
        noteRepository.clearNotes()
    }
}
