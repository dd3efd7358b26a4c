/*
 * Builds a Note field by field from a JSONObject, then downloads each listed image and records the
 * saved files as comma-joined URIs. "note" (Base64 text) and "color" are required: if either is
 * missing or malformed, or any other step outside the inner try throws, parse returns null.
 * Optional keys are read only when present. Reminder fields are parsed in their own try, so a bad
 * reminder section leaves the rest of the note intact. Unlike GsonNoteParser, images are always
 * downloaded, with no check for an existing local copy.
 */
package app.sync

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.Base64
import android.util.Log
import app.cloudsync.BackupRepository
import app.util2.ImageUtils
import app.util2.logError
import app.util2.toDateString
import com.melbezo.su.smartcalendar.bean.Note
import com.melbezo.su.smartcalendar.tools.toFileName
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * It parses Note data in JSON format
 */
class JsonNoteParser : NoteParser {

    private val resourceClient = BackupRepository()

    override fun parse(context: Context, data: String): Note? {
        try {
            val remoteNote = JSONObject(data)

            val note = Note()
            val text = String(Base64.decode(remoteNote.getString("note"), Base64.DEFAULT))
            note.note = text
            note.color = remoteNote.getInt("color")

            if (remoteNote.has("deleted")) {
                note.status = remoteNote.getInt("deleted")
            }

            if (remoteNote.has("location")) {
                note.location = remoteNote.optString("location", "")
            }

            // Missing ids become empty strings rather than null.
            note.nid = remoteNote.optString("nid", "")
            note.uuid = remoteNote.optString("uuid", "")

            if (remoteNote.has("dateBean")) {
                val remoteDate = remoteNote.getJSONObject("dateBean")
                val year = remoteDate.getString("year")
                val month = remoteDate.getString("month")
                val day = remoteDate.getString("day")

                // The date parts arrive as strings with a 1-based month; toDateString converts and
                // formats them, and non-numeric parts throw, which fails the whole parse.
                note.date = toDateString(year, month, day)
            }

            try {
                // getBoolean throws when "isRing" is absent; the inner catch then leaves ringType
                // and ringTime at the Note defaults.
                if (remoteNote.getBoolean("isRing") && remoteNote.has("ringBean")){
                    val ringBean = remoteNote.getJSONObject("ringBean")
                    note.ringType = ringBean.getInt("repeatType")
                    note.ringTime = ringBean.getLong("ringDate")
                } else {
                    // A reminder that is off, or one that is on but has no ringBean, is stored
                    // with ringTime 0.
                    note.ringTime = 0L
                }

            } catch (e: Exception) {
                context.logError(e)
            }

            // download images from cloud
            if (remoteNote.has("imageTags")) {
                val images = remoteNote.getJSONArray("imageTags")
                val imagePaths = downloadImages(context, images)
                // imagesData is set only if at least one image was saved; otherwise it keeps the
                // Note default.
                if (imagePaths.size > 0) {
                    note.imagesData = imagePaths.joinToString(",")
                }
            }

            return note
        } catch (e: Exception) {
            context.logError(e)
            e.localizedMessage?.let { Log.e("SyncWorker", it) }
            return null
        }
    }

    private fun downloadImages(context: Context, images: JSONArray): ArrayList<String> {
        val imagePaths = ArrayList<String>()
        for (i in 0 until images.length()) {
            val image = images.getString(i)
            val result = resourceClient.downloadFile("image", image)
            if (result != null) {
                result.data?.let {
                    it.content?.let { data ->
                        val bitmap = ImageUtils.decodeBitmap(data)
                        if (bitmap != null) {
                            // The name comes from the downloaded content string through
                            // toFileName, not from the tag, so the same tag can map to a different
                            // file.
                            val imageName = "${data.toFileName()}.jpeg"
                            val imageFile = File(
                                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                                imageName
                            )
                            val success = ImageUtils.saveJpeg(bitmap, imageFile)
                            // Failed downloads, undecodable data and failed writes are skipped
                            // silently, so the result can be shorter than the tag array.
                            if (success) imagePaths.add(Uri.fromFile(imageFile).toString())
                        }
                    }
                }
            }
        }

        return imagePaths
    }

}
