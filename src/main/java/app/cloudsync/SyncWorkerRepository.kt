/*
 * Passes SyncWorker row operations straight to SyncWorkerDao. CloudSyncManager calls find before
 * insert so that it does not add a second row for a note id.
 */
package app.cloudsync

import com.melbezo.su.smartcalendar.bean.SyncWorker
import com.melbezo.su.smartcalendar.database.SyncWorkerDao

/**
 * 云同步数据仓库
 * */
class SyncWorkerRepository(
    private val syncWorkDao: SyncWorkerDao,
) {

    /**
     * 获取所有同步任务
     */
    fun getAllSyncWorkers(): List<SyncWorker> {
        return syncWorkDao.getAll()
    }

    /**
     * 删除同步任务
     */
    fun deleteSyncWorker(worker: SyncWorker) {
        syncWorkDao.delete(worker)
    }

    /**
     * 根据nid查找同步任务
     */
    fun findSyncWorkerByNid(nid: String): SyncWorker? {
        return syncWorkDao.get(nid)
    }

    /**
     * 插入同步任务
     */
    fun insertSyncWorker(worker: SyncWorker): Long {
        return syncWorkDao.insert(worker)
    }
}
