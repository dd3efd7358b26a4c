/*
 * Drives note synchronisation with the cloud and the scheduling of background work. buildSyncData
 * uploads a note's local images, checking the server first, then rewrites the note into a SyncData
 * payload; fetchSyncList sends a sync request; parseSyncData turns downloaded SyncData back into a
 * Note, picking a parser by its version. enqueueNoteSync records pending note ids in the local
 * SyncWorker table before queuing NoteSyncWorker. The auto-backup methods share the name and tag
 * "auto_backup", so scheduling, checking and cancelling all address the same periodic work.
 * Methods returning BaseResource? block until they have a result.
 */
package app.cloudsync

import android.content.Context
import android.os.Environment
import android.util.Base64
import androidx.lifecycle.MutableLiveData
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.google.gson.Gson
import com.melbezo.su.smartcalendar.api.BaseResource
import com.melbezo.su.smartcalendar.api.LogApi
import com.melbezo.su.smartcalendar.api.YunApi
import com.melbezo.su.smartcalendar.bean.Note
import com.melbezo.su.smartcalendar.bean.SyncData
import com.melbezo.su.smartcalendar.bean.SyncInfo
import com.melbezo.su.smartcalendar.bean.SyncList
import com.melbezo.su.smartcalendar.bean.SyncWorker
import com.melbezo.su.smartcalendar.bean.UploadFile
import com.melbezo.su.smartcalendar.database.AppDatabase
import com.melbezo.su.smartcalendar.helper.AutoBackupWorker
import com.melbezo.su.smartcalendar.network.RetrofitUtils
import com.melbezo.su.smartcalendar.network.executeOrNull
import com.melbezo.su.smartcalendar.network.toLiveData
import com.melbezo.su.smartcalendar.sync.NoteSyncWorker
import app.sync.GsonNoteParser
import app.sync.JsonNoteParser
import app.sync.NoteParser
import app.util2.logError
import app.util2.logKeyedMessage
import app.util2.logMessage
import org.json.JSONObject
import java.io.File
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * 云同步管理器
 * */
class CloudSyncManager(context: Context) {

    /**
     * Both API proxies come from the same RetrofitUtils call; logApi is used only to report parse
     * failures in parseSyncData.
     */
    private val yunApi: YunApi = RetrofitUtils.getRetrofit().create(YunApi::class.java)
    private val logApi: LogApi = RetrofitUtils.getRetrofit().create(LogApi::class.java)
    private val syncWorkerRepository: SyncWorkerRepository

    init {
        // The constructor's context is used only here to reach the database and is not kept; the
        // other methods take their own Context.
        syncWorkerRepository = SyncWorkerRepository(AppDatabase.getInstance(context).syncWorkerDao())
    }

    /**
     * 检查文件是否已存在于服务器
     */
    fun checkRemoteFile(type: String, fileName: String): BaseResource<Boolean>? {
        val request = yunApi.checkFile(type, fileName)
        return request.executeOrNull()
    }

    /**
     * 上传文件到服务器
     */
    fun uploadFile(file: UploadFile): BaseResource<String>? {
        val request = yunApi.uploadFile(file.type, file.filename, file.data, file.noteId)
        return request.executeOrNull()
    }

    /**
     * 获取同步信息
     */
    fun fetchSyncInfo(version: String): MutableLiveData<BaseResource<SyncInfo>> {
        return yunApi.getSyncCount(version).toLiveData()
    }

    /**
     * 解析同步数据
     */
    fun parseSyncData(context: Context, data: SyncData): Note? {
        return try {
            // GsonNoteParser is chosen only when the JSON has a "version" key equal to "v3", the
            // value buildSyncData assigns to note.version. For example, {"version":"v3"} picks
            // Gson, while {"version":"v2"} or no key falls back to JsonNoteParser.
            val jsonNoteParser: NoteParser = if (JSONObject(data.data).has("version")) {
                val version = JSONObject(data.data).optString("version")
                if (version == "v3") {
                    GsonNoteParser()
                } else JsonNoteParser()
            } else JsonNoteParser()
            jsonNoteParser.parse(context, data.data!!)
        } catch (e: Exception) {
            // Any exception, such as bad JSON or a parser error, is reported to the server
            // synchronously with the message, version and raw payload, then logged locally; the
            // caller gets null instead of an exception.
            logApi.uploadLog("resume_exception",
                e.message + "---" + data.version + "---" + data.data, "").executeOrNull()
            context.logError(e)
            null
        }
    }

    /**
     * 同步
     */
    fun fetchSyncList(data: String, version: Int): BaseResource<SyncList>? {
        // Blocks until a result is available; the caller must handle a null return.
        val request = yunApi.syncData(data, version)
        return request.executeOrNull()
    }

    /**
     * 构造同步数据
     */
    fun buildSyncData(context: Context, note: Note, timestamp: Int): SyncData {

        // imagesData is a comma-separated list; empty entries, such as those from an empty string
        // or a trailing comma, are skipped below.
        val imageFiles = note.imagesData.split(",")
        for (imageFile in imageFiles) {
            logMessage("image upload image $imageFile")
            try {
                if (imageFile.isNotEmpty()) {
                    val split = imageFile.split("/")
                    // Only the last path segment is kept and looked up in the app's external
                    // Pictures directory. "x/y/p1.jpg" becomes p1.jpg there and "p1.jpg.img" on
                    // the server.
                    val fileName = split[split.size - 1]
                    val imageFileStream = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName)
                    if (imageFileStream.exists()) {
                        logMessage("image file exist")
                        val bytes = imageFileStream.readBytes()
                        // Base64.DEFAULT wraps lines, so the data URI contains newlines; the same
                        // string is reused for both upload attempts.
                        val imageBase64 = "data:image/jpeg;base64," + Base64.encodeToString(bytes, Base64.DEFAULT)
                        val resource = checkRemoteFile("image", fileName + ".img")
                        var handled = false
                        if (resource != null) {
                            // A non-success check result is treated as "not on the server", so the
                            // image is uploaded. A success means it already exists, and its name
                            // is recorded without uploading.
                            if (!resource.isSuccess) {
                                val data = uploadFile(UploadFile(fileName + ".img", "image", note.nid, imageBase64))
                                if (null == data) {
                                    logMessage("image upload failed")
                                }
                                if (null != data) {
                                    logMessage("image upload image to cloud success not exit")
                                    if (data.data.toString().isNotEmpty()) {
                                        note.imagesList.add("${fileName}.img")
                                    }
                                    handled = true
                                }
                            } else {
                                logMessage("image upload image to cloud success exit")
                                note.imagesList.add("${fileName}.img")
                                handled = true
                            }
                        }
                        // 检查失败或上传失败时再上传一次
                        if (!handled) {
                            val data = uploadFile(UploadFile(fileName + ".img", "image", note.nid, imageBase64))
                            if (null == data) {
                                logMessage("image upload failed")
                            }
                            if (null != data) {
                                logMessage("image upload image to cloud success")
                                if (data.data.toString().isNotEmpty()) {
                                    note.imagesList.add("${fileName}.img")
                                }
                            }
                        }
                    } else {
                        logMessage("image file not found")
                    }
                }
            } catch (e: Exception) {
                // An exception for one image is logged and the loop moves on, so the note is still
                // built even when some images were not uploaded.
                context.logError(e)
            }
        }

        // These writes change the caller's Note: image paths are cleared, version is forced to v3
        // and the text is replaced by its Base64. Building twice from the same object would
        // therefore encode the text twice.
        note.imagesData = ""
        note.version = "v3"

        val base64Note = Base64.encodeToString(note.note.toByteArray(), Base64.DEFAULT)
        note.note = base64Note
        // When status is 1, the payload is an empty string with flag 1. Any other status sends
        // flag 0 and the whole note serialized by Gson.
        return SyncData(note.nid, note.uuid, (if (note.status == 1) 1 else 0),
            if (note.status != 1) Gson().toJson(note) else "", timestamp)
    }

    /**
     * 请求同步笔记的同步任务
     */
    fun enqueueNoteSync(context: Context, nids: Array<String>) {
        logKeyedMessage("SyncWorker", "request syncWork ${nids.size}")
        for (nid in nids) {
            // A row is inserted only for nids not yet stored, so repeated requests for the same
            // note leave a single pending entry.
            if (syncWorkerRepository.findSyncWorkerByNid(nid) == null) {
                syncWorkerRepository.insertSyncWorker(SyncWorker(nid))
            }
        }

        // One worker is queued per call, even for an empty array. It needs a connection, starts
        // after 100 ms and retries with a linear 10-second backoff. The random tag only makes each
        // request's tag distinct.
        val syncWorker = OneTimeWorkRequest.Builder(NoteSyncWorker::class.java)
            .setInitialDelay(100, TimeUnit.MILLISECONDS)
            .setBackoffCriteria(BackoffPolicy.LINEAR, 10, TimeUnit.SECONDS)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .addTag(UUID.randomUUID().toString())
            .build()
        // APPEND chains this request after any unfinished "sync_note_data" work, so sync runs do
        // not overlap. Under APPEND, if a prerequisite in the chain fails or is cancelled, the
        // appended work ends the same way.
        WorkManager.getInstance(context)
            .enqueueUniqueWork("sync_note_data", ExistingWorkPolicy.APPEND, syncWorker)
    }

    /**
     * 是否开启了自动备份
     */
    fun isAutoBackupScheduled(context: Context): Boolean {
        // get() blocks the calling thread until WorkManager answers. The result is true whenever
        // any work that has not yet finished carries the tag.
        WorkManager.getInstance(context).getWorkInfosByTag("auto_backup").get()
            .map { workInfo ->
                workInfo.tags.forEach { tag ->
                    if (tag == "auto_backup" && !workInfo.state.isFinished) {
                        // This return leaves isAutoBackupScheduled itself, because map and forEach
                        // are inline; the map result is otherwise unused.
                        return true
                    }
                }
            }
        return false
    }

    /**
     * 设置自动备份
     */
    fun scheduleAutoBackup(context: Context, interval: Long) {
        // interval is counted in days; WorkManager raises intervals below its minimum period up to
        // that minimum.
        val workRequest = PeriodicWorkRequest.Builder(
            AutoBackupWorker::class.java, interval, TimeUnit.DAYS)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .addTag("auto_backup")
            .build()

        logKeyedMessage("AutoBackupWorker", "start auto backup worker")
        // REPLACE cancels any existing "auto_backup" periodic work and installs this request, so a
        // new interval takes effect at once.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork("auto_backup",
            ExistingPeriodicWorkPolicy.REPLACE, workRequest)
    }

    /**
     * 取消自动备份
     */
    fun cancelAutoBackup(context: Context) {
        logKeyedMessage("AutoBackupWorker", "cancel auto backup work")
        // Cancelling by tag rather than by unique name covers every request carrying
        // "auto_backup", including the periodic one enqueued above.
        WorkManager.getInstance(context).cancelAllWorkByTag("auto_backup")
    }
}
