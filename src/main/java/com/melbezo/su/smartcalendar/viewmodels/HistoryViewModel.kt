/*
 * Exposes the stored history as paged LiveData for a list screen and offers a call that deletes
 * all history, both through a repository over the history DAO.
 */
package com.melbezo.su.smartcalendar.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import com.melbezo.su.smartcalendar.bean.History
import com.melbezo.su.smartcalendar.database.AppDatabase
import app.cloudsync.HistoryRepository

class HistoryViewModel(application: Application) : AndroidViewModel(application) {

    private val historyRepository: HistoryRepository by lazy {
        HistoryRepository(AppDatabase.getInstance(application.applicationContext).historyDao())
    }

    /**
     * Initialized at construction, so the lazy repository is created at once.
     */
    val pagedHistory: LiveData<PagedList<History>> = historyRepository.observeHistoryPages()

    fun clear() {
        historyRepository.deleteAll()
    }
}
