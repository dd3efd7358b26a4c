/*
 * Passes straight through to HistoryDao: reads come back as LiveData (a paged list and a row
 * count), and writes run on the calling thread.
 */
package app.cloudsync

import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import androidx.paging.toLiveData
import com.melbezo.su.smartcalendar.bean.History
import com.melbezo.su.smartcalendar.database.HistoryDao

class HistoryRepository(private val historyDao: HistoryDao) {

    fun observeHistoryPages(): LiveData<PagedList<History>> {
        // Pages are loaded with a page size of 20.
        return historyDao.loadAllPaged().toLiveData(20)
    }

    fun observeCount(): LiveData<Int> {
        return historyDao.count()
    }

    fun deleteAll() {
        historyDao.deleteAll()
    }

    fun insertHistory(data: History): Long {
        return historyDao.insert(data)
    }
}
