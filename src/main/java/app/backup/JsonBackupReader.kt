/*
 * Restores notes from a backup whose text is a JSON array of note objects, read key by key with
 * org.json. downloadBackup fetches the text the same way the Gson-based reader does. parseNotes
 * maps each element's keys onto a new Note. collectImagePaths downloads every image tag, re-saves
 * it as JPEG in the app's external Pictures directory and returns the file URIs. The one
 * BackupRepository instance serves both the backup file and the images.
 */
package app.backup

import android.content.Context
import android.os.Environment
import android.net.Uri
import android.util.Base64

import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.bean.BackupData
import com.melbezo.su.smartcalendar.bean.Note
import com.melbezo.su.smartcalendar.helper.BackupResumeHelper
import com.melbezo.su.smartcalendar.tools.toFileName

import app.cloudsync.BackupRepository
import app.util2.ImageUtils
import app.util2.logError
import app.util2.toDateString

import java.io.File
import java.util.ArrayList

import org.json.JSONArray

class JsonBackupReader : BackupReader {
    private val resourceClient = BackupRepository()

    override fun downloadBackup(
        context: Context,
        backupData: BackupData,
        listener: BackupResumeHelper.Listener?
    ): String {
        listener?.onMessage(context.getString(R.string.backup_restore_downing))
        // The file name is the part of backupData.content after its first "/". A null result, a
        // failed result and a result without data all end in the empty string below.
        val backupFileResource = resourceClient.downloadFile(
            "backup",
            backupData.content.split("/").toTypedArray()[1]
        )
        backupFileResource?.run {
            if (backupFileResource.isSuccess) {
                backupFileResource.data?.run {
                    return this.content
                } ?: listener?.onFailure(-1, "download file error")
            } else {
                listener?.onFailure(backupFileResource.code, backupFileResource.msg.toString())
            }
        }
        return ""
    }

    override fun parseNotes(context: Context, data: String, listener: BackupResumeHelper.Listener?): ArrayList<Note> {
        listener?.onMessage(context.getString(R.string.backup_check_data))
        val list = ArrayList<Note>()
        // Malformed text throws JSONException here, outside the per-note try, so it reaches the
        // caller and no list is returned.
        val jsonArray = JSONArray(data)
        val length = jsonArray.length()
        for (i in 0 until length) {
            listener?.onMessage(
                context.getString(
                    R.string.import_notes,
                    (i + 1).toString(),
                    length.toString()
                )
            )
            // A non-object element also throws outside the try and aborts the whole parse.
            val jsonObject = jsonArray.getJSONObject(i)
            val note = Note()
            // The keys note, color, nid, uuid and isRing are required. If one is missing, the
            // exception is logged below and the note is still added, holding only the fields set
            // before the failure.
            try {
                note.note = String(
                    Base64.decode(
                        jsonObject.getString("note"),
                        Base64.DEFAULT
                    ),
                    Charsets.UTF_8
                )
                note.color = jsonObject.getInt("color")
                // When deleted is absent, status keeps its default.
                if (jsonObject.has("deleted")) {
                    note.status = jsonObject.getInt("deleted")
                }
                if (jsonObject.has("location")) {
                    note.location = jsonObject.getString("location")
                }
                note.nid = jsonObject.getString("nid")
                note.uuid = jsonObject.getString("uuid")
                if (jsonObject.has("dateBean")) {
                    jsonObject.getJSONObject("dateBean").run {
                        // Year, month and day are read as strings and combined by toDateString.
                        note.date = toDateString(
                            year = getString("year"),
                            month = getString("month"),
                            day = getString("day")
                        )
                    }
                }
                // Ring data is read only when isRing is true and ringBean exists. In every other
                // case ringTime is forced to 0, while ringType keeps its default.
                if (jsonObject.getBoolean("isRing") && jsonObject.has("ringBean")) {
                    jsonObject.getJSONObject("ringBean").run {
                        note.ringType = getInt("repeatType")
                        note.ringTime = getLong("ringDate")
                    }
                } else {
                    note.ringTime = 0
                }
                if (jsonObject.has("imageTags")) {
                    val images = jsonObject.getJSONArray("imageTags")
                    val imgUris = collectImagePaths(context, images)
                    if (imgUris.isNotEmpty()) {
                        note.imagesData = java.lang.String.join(",", *imgUris.toTypedArray())
                    }
                }
            } catch (e: Exception) {
                // The exception is logged and not rethrown, so one bad entry does not stop the
                // loop over the remaining notes.
                context.logError(e)
            }
            list.add(note)
        }
        return list
    }

    /**
     * Downloads each path without checking for a local copy. It returns URIs only for images that
     * came back with data, decoded to a bitmap and saved as JPEG; the others are skipped, so the
     * result can be shorter than images.
     */
    private fun collectImagePaths(context: Context, images: JSONArray): ArrayList<String> {
        val imgUris = ArrayList<String>()
        val length = images.length()
        (0 until length).forEach { index ->
            val path = images.getString(index)
            val imageFileResource = resourceClient.downloadFile(
                "image", path
            )
            imageFileResource?.let {
                it.data?.let { imageFile ->
                    val bitmap = ImageUtils.decodeBitmap(imageFile.content)
                    if (bitmap != null) {
                        // The saved file's name comes from the downloaded content through
                        // toFileName plus a ".jpeg" suffix, not from the tag path.
                        imageFile.content.toFileName().run {
                            val imageFile = File(
                                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                                "$this.jpeg"
                            )
                            if (ImageUtils.saveJpeg(bitmap, imageFile)) {
                                imgUris.add(Uri.fromFile(imageFile).toString())
                            }
                        }
                    }
                }
            }
        }
        return imgUris
    }
}
