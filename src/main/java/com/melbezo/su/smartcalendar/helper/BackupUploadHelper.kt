/*
 * Backs up every locally stored note to the cloud. It reads the notes from the database, uploads
 * each note's picture files as separate base64 data URIs, serializes the notes to JSON with
 * base64-encoded bodies, uploads that JSON as one backup file and then makes a registration call.
 * Control runs startUpload → runBackup → attachImages → encodeNotes, and progress, errors and the
 * result go to the optional listener. uploadedBytes is state shared between attachImages and
 * runBackup, and its total is sent with the final call. Call setListener before startUpload, or no
 * callbacks arrive.
 */
package com.melbezo.su.smartcalendar.helper

import android.content.Context
import android.os.Environment
import app.cloudsync.BackupRepository
import app.cloudsync.NoteRepository
import app.util2.logError
import com.google.gson.Gson
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.bean.Note
import com.melbezo.su.smartcalendar.bean.UploadFile
import java.io.File
import java.util.UUID
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 备份上传工具类
 * 负责从本地SQLite数据库读取数据，转换为备份文件并上传到Web端
 *
 * 使用示例:
 * val helper = BackupUploadHelper(context, userEmail)
 * helper.setListener(object : BackupUploadHelper.UploadListener {
 *     override fun onProgress(msg: String) { }
 *     override fun onError(code: Int, msg: String) { }
 *     override fun onSuccess(fileSize: Int) { }
 * })
 * helper.startUpload()
 */
class BackupUploadHelper(
    private val context: Context,
    private val email: String,
    private val version: String = "v3"
) {
    private val cloudApi = BackupRepository()
    private val noteRepository = NoteRepository(
        com.melbezo.su.smartcalendar.database.AppDatabase.getInstance(context.applicationContext).noteDao()
    )
    /**
     * Optional receiver of progress and result; every callback goes through ?. so nothing happens
     * while it is null.
     */
    private var listener: UploadListener? = null
    /**
     * Running character count of uploaded payloads, counting image data URIs and the backup JSON.
     * It is a field that nothing here resets, so a second runBackup on the same instance adds to
     * the first total. Example: images of 1,000 and 2,000 chars plus a 500-char JSON give 3,500.
     */
    private var uploadedBytes = 0L

    interface UploadListener {
        fun onProgress(msg: String)
        fun onError(code: Int, msg: String)
        fun onSuccess(fileSize: Int)
    }

    /**
     * Overwrites each note's note field in place with its base64 form, so the caller's Note
     * objects change as well. The list built by map is discarded and only that side effect
     * matters. Gson then serializes the whole list, including imagesList.
     */
    fun encodeNotes(notes:List<Note>): String {
        notes.map { note ->
            note.note = android.util.Base64.encodeToString(note.note.toByteArray(), android.util.Base64.DEFAULT)
        }
        return Gson().toJson(notes)
    }

    fun setListener(listener: UploadListener) {
        this.listener = listener
    }

    /**
     * 开始上传备份数据
     */
    fun startUpload() {
        // runBackup's Boolean is dropped here, so the outcome reaches the caller only through the
        // listener.
        GlobalScope.launch {
            runBackup()
        }
    }

    /**
     * Runs synchronously on the calling thread and returns true only when both the file upload and
     * the registration call succeed.
     */
    fun runBackup(): Boolean {
        listener?.onProgress(context.getString(R.string.backup_loading_data))

        // 从本地数据库获取数据
        val notes = noteRepository.getAllNotes()
        // Must run before encodeNotes, because it appends the names of uploaded images to
        // imagesList and those names have to end up in the serialized JSON.
        val updatedNotes = attachImages(notes)

        listener?.onProgress(context.getString(R.string.backup_check_data))

        // 构建备份数据
        val backupJson = encodeNotes(updatedNotes)

        listener?.onProgress(context.getString(R.string.backup_upload_yun))
        // A fresh UUID per run names the backup "<uuid>.st". It is used as both fileName and
        // noteId, and as the "<email>/<uuid>.st" path in the registration call.
        val uuid = UUID.randomUUID().toString()

        // Adds the JSON length in characters, not in encoded bytes.
        uploadedBytes += backupJson.length

        // A null response or null data reports error code 1 and stops before the registration
        // call.
        cloudApi.uploadBackupFile(
            UploadFile(
                fileName = "$uuid.st",
                type = "backup",
                noteId = "$uuid.st",
                data = backupJson
            )
        )?.data ?: run {
            listener?.onError(
                1, context.getString(R.string.backup_failure)
            )
            return false
        }

        // Sends the note count, the cumulative uploadedBytes and the version for the uploaded
        // file.
        val backupUploadResult = cloudApi.uploadBackupChunk("$email/$uuid.st", notes.size, uploadedBytes, version)
        return when {
            backupUploadResult == null -> {
                listener?.onError(1, context.getString(R.string.backup_failure))
                false
            }
            backupUploadResult.isSuccess() -> {
                // The fileSize parameter receives the note count.
                listener?.onSuccess(notes.size)
                true
            }
            else -> {
                listener?.onError(backupUploadResult.code, backupUploadResult.msg.toString())
                false
            }
        }
    }

    /**
     * For each note, splits the comma-separated imagesData, keeps only the last path segment and
     * looks for that file in the app's external pictures directory. Each existing file becomes a
     * JPEG data URI. The same list is returned, with imagesList filled in for each image the
     * server holds.
     */
    fun attachImages(currentNote: List<Note>) : List<Note>{
        for (index in currentNote.indices) {
            // Progress is one-based, for example "1" of "3" for the first of three notes.
            listener?.onProgress(context.getString(R.string.progress_reading_image, "${index + 1}", "${currentNote.size}"))
            try {
                // An empty entry, such as the one after a trailing comma in "a.jpg,", is skipped
                // by the isNotEmpty check.
                val imgList = currentNote[index].imagesData.split(",").map {
                    if (it.isNotEmpty()) {
                        try {
                            val imagePath = it.split("/")
                            // "/x/y/p1.jpg" yields "p1.jpg", so the file is always looked up in
                            // the pictures directory, whatever directory was stored.
                            val imageFile = imagePath[imagePath.size - 1]
                            val imageFileObj = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), imageFile)
                            if (imageFileObj.exists()) {
                                val base64 =
                                    "data:image/jpeg;base64," + android.util.Base64.encodeToString(
                                        imageFileObj.readBytes(),
                                        android.util.Base64.DEFAULT
                                    )
                                // Counted even when the server already holds the image and nothing
                                // is uploaded.
                                uploadedBytes += base64.length
                                cloudApi.checkFileExists(
                                    "image",
                                    "${imageFile}.img"
                                )?.let { imageUploadResponse ->
                                    if (imageUploadResponse.isSuccess()) {
                                        currentNote[index].imagesList.add("${imageFile}.img")
                                    } else {
                                        // Not stored yet: upload it, and record the name only when
                                        // the response data renders as a non-empty string.
                                        cloudApi.uploadBackupFile(
                                            UploadFile(
                                                fileName = "${imageFile}.img",
                                                type = "image",
                                                noteId = currentNote[index].nid,
                                                data = base64
                                            )
                                        )?.let { imageResponse ->
                                            if (imageResponse.data.toString().isNotEmpty()) {
                                                currentNote[index].imagesList.add("${imageFile}.img")
                                            }
                                        }
                                    }
                                } ?: run {
                                    // A null existence response is treated like a missing file,
                                    // and the image is uploaded anyway.
                                    cloudApi.uploadBackupFile(
                                        UploadFile(
                                            fileName = "${imageFile}.img",
                                            type = "image",
                                            noteId = currentNote[index].nid,
                                            data = base64
                                        )
                                    )?.let {
                                        if (it.data.toString().isNotEmpty()) currentNote[index].imagesList.add("${imageFile}.img")
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // 单张图片处理失败时忽略，继续处理其余图片
                        }
                    }
                }
            } catch (e: Exception) {
                // Failure for a whole note is logged, and the loop moves on to the next note.
                context.logError(e)
            }
        }
        return currentNote
    }
}
