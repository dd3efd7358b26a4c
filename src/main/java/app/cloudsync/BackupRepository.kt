/*
 * Wraps the cloud backup endpoints of YunApi in one class. List, size, delete and download calls
 * come back as LiveData built by toLiveData. Chunk upload, file check, file upload and file
 * download return the response itself, so those finish on the calling thread and their result may
 * be null.
 */
package app.cloudsync

import androidx.lifecycle.MutableLiveData
import com.melbezo.su.smartcalendar.api.BaseResource
import com.melbezo.su.smartcalendar.api.YunApi
import com.melbezo.su.smartcalendar.bean.Backup
import com.melbezo.su.smartcalendar.bean.BackupData
import com.melbezo.su.smartcalendar.bean.BackupSize
import com.melbezo.su.smartcalendar.bean.DownloadFile
import com.melbezo.su.smartcalendar.bean.UploadFile
import com.melbezo.su.smartcalendar.network.RetrofitUtils
import com.melbezo.su.smartcalendar.network.executeOrNull
import com.melbezo.su.smartcalendar.network.toLiveData

class BackupRepository {

    /**
     * The only state is a YunApi proxy created from the Retrofit object that
     * RetrofitUtils.getRetrofit() returns.
     */
    private val yunApi: YunApi = RetrofitUtils.getRetrofit().create(YunApi::class.java)

    /**
     * 获取备份列表
     */
    fun getBackupList(): MutableLiveData<BaseResource<List<Backup>>> {
        return yunApi.listBackups().toLiveData()
    }

    /**
     * 获取备份大小
     */
    fun getBackupSize(): MutableLiveData<BaseResource<BackupSize>> {
        return yunApi.getBackupSize().toLiveData()
    }

    /**
     * 上传备份块
     */
    fun uploadBackupChunk(path: String, num: Int, size: Long, version: String): BaseResource<String>? {
        val request = yunApi.uploadBackup(path, num, size, version)
        // Returns the response object itself rather than LiveData, so call this off the main
        // thread and be ready for a null result.
        return request.executeOrNull()
    }

    /**
     * 删除备份
     */
    fun deleteBackup(id: Int): MutableLiveData<BaseResource<String>> {
        return yunApi.deleteBackup(id).toLiveData()
    }

    /**
     * 获取备份数据
     */
    fun getBackupData(id: Int): MutableLiveData<BaseResource<BackupData>> {
        return yunApi.downloadBackup(id).toLiveData()
    }

    /**
     * 检查文件是否已存在于服务器
     */
    fun checkFileExists(type: String, fileName: String): BaseResource<Boolean>? {
        val request = yunApi.checkFile(type, fileName)
        return request.executeOrNull()
    }

    /**
     * 上传文件
     */
    fun uploadBackupFile(file: UploadFile): BaseResource<String>? {
        // Unpacks the UploadFile fields into the separate parameters that YunApi.uploadFile
        // declares, in its order: type, filename, data, noteId.
        val request = yunApi.uploadFile(file.type, file.filename,
            file.data, file.noteId)
        return request.executeOrNull()
    }

    /**
     * 下载文件
     */
    fun downloadFile(type: String, fileName: String): BaseResource<DownloadFile>? {
        val request = yunApi.downloadFile(type, fileName)
        return request.executeOrNull()
    }

}
