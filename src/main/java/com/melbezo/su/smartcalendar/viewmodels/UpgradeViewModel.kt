/*
 * Copies notes from an old SQLite database into the current note store, publishing progress and a
 * title through LiveData for the upgrade screen. startUpgrade opens the old database and passes
 * each row of the mysmart table to migrateNote. migrateNote builds a Note from the row, writes any
 * inline data:image payloads out as JPEG files, takes a reminder time from the rings table and
 * saves the note through NoteRepository. After the loop, startUpgrade runs a backup if a user is
 * logged in, copies the sync version to a per-user preference key and schedules notifications and
 * rings. The progress setters post to the main dispatcher, so they can be called from whatever
 * coroutine runs the upgrade.
 */
package com.melbezo.su.smartcalendar.viewmodels

import android.app.Application
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Environment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.cloudsync.CommonRepository
import app.cloudsync.NoteRepository
import app.permission.DatabaseUpgrader
import app.util2.ImageUtils
import app.util2.format2
import app.util2.formatDateWithPattern
import app.util2.getIntOrNull
import app.util2.getLongOrNull
import app.util2.getStringOrNull
import app.util2.logError
import app.util2.logKeyedMessage
import com.melbezo.su.smartcalendar.api.BaseResource
import com.melbezo.su.smartcalendar.bean.Note
import com.melbezo.su.smartcalendar.database.AppDatabase
import com.melbezo.su.smartcalendar.helper.BackupUploadHelper
import com.melbezo.su.smartcalendar.helper.UserSession
import com.melbezo.su.smartcalendar.notificaiton.PushWorkHelper
import com.melbezo.su.smartcalendar.notificaiton.ring.RingWorkHelper
import com.melbezo.su.smartcalendar.tools.SharedPreferencesUtil
import com.melbezo.su.smartcalendar.tools.toFileName
import java.io.File
import java.util.Calendar
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class UpgradeViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Percentage for the progress bar: 5 once the upgrade starts, raised per row, then set to 90,
     * 95 if a backup runs, and 100 at the end.
     */
    val progress = MutableLiveData<Int>(0)
    val progressTitle = MutableLiveData("")
    val logRepository by lazy { CommonRepository() }
    val noteRepository:NoteRepository

    /**
     * Set to true only when startUpgrade reaches its end, so the early 1001 return leaves it
     * false.
     */
    var finished:Boolean = false
    init {
        val dao = AppDatabase.getInstance(getApplication<Application>()).noteDao()
        noteRepository = NoteRepository(dao)
    }

    fun logUpgrade(msg:String):MutableLiveData<BaseResource<String>> {
        return logRepository.postLog("upgrade", msg)
    }

    /**
     * Each call queues a separate main-thread update that reads the current value and adds to it,
     * so several calls accumulate rather than overwrite one another.
     */
    fun addProgress (add:Int)
    {
        GlobalScope.launch(Dispatchers.Main) {
            val value = progress.value
            if(value != null)
            {
                progress.value = value.plus(add)
            }
        }
    }

    fun setProgress (value:Int)
    {
        GlobalScope.launch(Dispatchers.Main) {
            progress.value = value
        }
    }

    fun setProgressTitle(t:String)
    {
        GlobalScope.launch(Dispatchers.Main) {
            progressTitle.value = t
        }
    }

    /**
     * Returns 1001 only when the old database cannot be opened and 0 otherwise. A row that throws
     * is logged and skipped, so failed rows do not change the result.
     */
    suspend fun startUpgrade(context: Context): Int {
        // 记录升级开始日志
        logUpgrade("user start upgrade, now app version = 4950")
        // 1) 打开旧库（只读）
        setProgress(5)
        val app = getApplication<Application>()
        val oldDb = DatabaseUpgrader.openOldDatabase(app)
        // 2) 迁移笔记与 ring 时间到新库
        if(oldDb == null)
        {
            logUpgrade("get read db error")
            return 1001
        }
        var upgradeSuccess = 0
        var upgradeDeleted = 0
        var upgradeFailure = 0

        val cursor = oldDb.rawQuery("select * from mysmart", null)
        val realCount = cursor.count
        logUpgrade("user start upgrade, has old count $realCount")
        // Rows share 90 points by integer division, for example 7 rows give 12 each and 84 in
        // total; setProgress(90) then closes the gap. With 0 rows the divisor becomes 1 to avoid
        // dividing by zero. With more than 90 rows each step is 0.
        val everyProgress = 90 / (if (realCount == 0) 1 else realCount)
        while (cursor.moveToNext()) {
            try {
                addProgress(everyProgress)
                val result = migrateNote(context, oldDb, cursor)
                // The counters feed only the summary log line below.
                when (result) {
                    0 -> upgradeSuccess += 1
                    1 -> upgradeDeleted += 1
                    2 -> upgradeFailure += 1
                }
            } catch (e: Exception) {
                context.logError(e)
                val oldE = e.localizedMessage
                logUpgrade("error $oldE")
            }
        }
        cursor.close()
        setProgress(90)

        logUpgrade("upgrade success:$upgradeSuccess deleted:$upgradeDeleted failure:$upgradeFailure")
        // 3) 已登录时触发一次自动备份
        try {
            delay(200)
            if(UserSession.isLoggedIn())
            {
                autoBackup(context)
                setProgress(95)
            }
        } catch (e: Exception) {
            // 备份失败不影响升级结果
        }

        // 4) 存储sync_version到本地
        try {
            // Reads the global SYNC_VERSION (default 0) and stores it under the logged-in user's
            // key. The Int cast throws if a different type is stored, and that is caught and
            // logged.
            val syncVersion = SharedPreferencesUtil.getPreference("SYNC_VERSION", 0) as Int
            val key = UserSession.getSyncVersionKey()
            SharedPreferencesUtil.putPreference(key, syncVersion)
        } catch (e: Exception) {
            context.logError(e)
        }

        // Runs in GlobalScope without being awaited, so startUpgrade returns 0 before scheduling
        // has finished.
        GlobalScope.launch {
            PushWorkHelper(getApplication()).scheduleActiveNotifications()
            RingWorkHelper(getApplication()).scheduleAllRings()
        }
        setProgress(100)
        finished = true
        return 0
    }

    /**
     * Backs up under the current session email; the outcome is only logged through
     * UploadCallbackLogger, and the caller gets no result.
     */
    fun autoBackup(context: Context)
    {
        val user = UserSession.getEmail()
        val helper = BackupUploadHelper(context, user)
        helper.setListener(UploadCallbackLogger())
        helper.runBackup()
    }

    class UploadCallbackLogger: BackupUploadHelper.UploadListener {
        override fun onSuccess(fileSize: Int) {
            logKeyedMessage("AutoBackupWorker", "AutoBackupWorker backup success ")
        }
        override fun onError(code: Int, msg: String) {
            logKeyedMessage("AutoBackupWorker", "AutoBackupWorker backup failure $code $msg")
        }
        override fun onProgress(msg: String) { }
    }


    /**
     * Returns 1 without saving when the old deleted flag is 1, and 0 after saving. A missing _id
     * becomes 0, which skips the ring lookup.
     */
    fun migrateNote(appContext: Context, oldDb: SQLiteDatabase, cursor: Cursor): Int {

        val tempNote = Note()
        // 1. 基础字段
        val oldId = cursor.getIntOrNull("_id") ?: 0
        cursor.getStringOrNull("content")?.let { tempNote.note = it }
        cursor.getIntOrNull("color")?.let { tempNote.color = it }
        val oldStatus = cursor.getIntOrNull("deleted")
        if (oldStatus != null) tempNote.status = oldStatus
        if (tempNote.status == 1) return 1

        cursor.getStringOrNull("location")?.let { tempNote.location = it }

        // A missing nid or uuid gets a fresh random UUID, so each saved note has both identifiers.
        cursor.getStringOrNull("nid")?.let { tempNote.nid = it }?:run {  tempNote.nid = UUID.randomUUID().toString() }
        cursor.getStringOrNull("uuid")?.let { tempNote.uuid = it }?: run { tempNote.uuid = UUID.randomUUID().toString() }
        // The old date is a long that gets formatted to text; without one, the current time is
        // used.
        val now = cursor.getLongOrNull("date")
        if (now != null) {
            tempNote.date = now.formatDateWithPattern()
        } else {
            val calendar = Calendar.getInstance()
            tempNote.date = calendar.format2()
        }
        // 2) 提升图片：扫描若可解码则保存为 App 内文件并记录 URI
        val extractedUris = ArrayList<String>()

        val bigImage = cursor.getBlob(cursor.getColumnIndex("bigimage"))
        if(bigImage != null)
        {
            // The blob is read as UTF-8 text and split on '&'. Only segments starting with
            // data:image go on to decoding, and images from this column are listed before those
            // from the images column.
            bigImage.toString(Charsets.UTF_8).split("&")
                .forEach { payload ->
                    if (payload.isEmpty()) return@forEach
                    if (!payload.startsWith("data:image")) return@forEach
                    raisePromoteImage(appContext, payload, extractedUris)
                }
        }


        val images = cursor.getString(cursor.getColumnIndex("images"))
        if(images != null)
        {
            images.split("&")
                .forEach { payload ->
                    if (payload.isEmpty()) return@forEach
                    if (!payload.startsWith("data:image")) return@forEach
                    raisePromoteImage(appContext, payload, extractedUris)
                }
        }

        if(extractedUris.size > 0)
        {
            // Stores the file URIs joined by commas; when no payload decodes and saves, imagesData
            // is left as the Note default.
            tempNote.imagesData = extractedUris.joinToString(",")
        }

        // 3. ring表
        if (oldId != 0) {
            try {
                // Only the first matching ring row is used, even when several rows share the same
                // myid.
                val cursorRing = oldDb.rawQuery("select * from rings where myid = $oldId", null)
                if (cursorRing.count > 0) {
                    cursorRing.moveToFirst()
                    cursorRing.getLongOrNull("date")?.let { tempNote.ringTime = it }
                    cursorRing.getIntOrNull("type")?.let { tempNote.ringType = it }
                }
                cursorRing.close()
            } catch (e: Exception) {
                appContext.logError(e)
                val oldE = e.message
                logUpgrade("ring $oldE")
            }
        }
        noteRepository.saveNote(tempNote)
        return 0
    }

    /**
     * Decodes a data URI into a bitmap and saves it as a JPEG in the app's external Pictures
     * directory, named from payload.toFileName(). The file URI is added only when both decoding
     * and saving succeed; otherwise the image is dropped silently.
     */
    private fun raisePromoteImage(appContext: Context, payload: String, extractedUris: ArrayList<String>) {
        val bmp = ImageUtils.decodeBitmap(payload)
        if (bmp != null) {
            val item = File(appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "${payload.toFileName()}.jpeg")
            if (ImageUtils.saveJpeg(bmp, item)) {
                extractedUris.add(Uri.fromFile(item).toString())
            }
        }
    }
}
