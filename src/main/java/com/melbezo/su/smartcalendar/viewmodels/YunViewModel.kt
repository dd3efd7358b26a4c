/*
 * Gives backup screens access to cloud backups through a lazily created BackupRepository. Each
 * method passes its call straight through and returns the repository's LiveData unchanged.
 */
package com.melbezo.su.smartcalendar.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.cloudsync.BackupRepository
import com.melbezo.su.smartcalendar.api.BaseResource
import com.melbezo.su.smartcalendar.bean.Backup
import com.melbezo.su.smartcalendar.bean.BackupData
import com.melbezo.su.smartcalendar.bean.BackupSize

class YunViewModel : ViewModel() {
    private val yunRepository: BackupRepository by lazy {
        BackupRepository()
    }

    /**
     * No LiveData is cached here, so each call returns whatever the repository builds for it.
     */
    fun getBackups(): MutableLiveData<BaseResource<List<Backup>>> = yunRepository.getBackupList()
    fun getBackupSize(): MutableLiveData<BaseResource<BackupSize>> = yunRepository.getBackupSize()
    fun deleteBackup(id: Int): MutableLiveData<BaseResource<String>> = yunRepository.deleteBackup(id)
    fun getBackupData(id: Int): MutableLiveData<BaseResource<BackupData>> = yunRepository.getBackupData(id)
}
