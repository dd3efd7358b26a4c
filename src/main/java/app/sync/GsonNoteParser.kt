/*
 * Turns a JSON note into a Note using Gson, decodes its Base64 text, and replaces the remote image
 * list with local file URIs. parse drives the flow and calls resolveImagePath for each image. That
 * method reuses a picture already in the app's external Pictures folder, or else downloads,
 * decodes and saves it there under a name from shortName. Any exception anywhere in parse makes it
 * return null.
 */
package app.sync

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.Base64
import android.util.Log
import app.cloudsync.BackupRepository
import app.util2.ImageUtils
import com.google.gson.GsonBuilder
import com.melbezo.su.smartcalendar.bean.Note
import java.io.File

class GsonNoteParser : NoteParser {

    private val resourceClient = BackupRepository()

    override fun parse(context: Context, data: String): Note? {
        try {
            // Only Note fields marked with @Expose are read from the JSON; the others keep their
            // defaults.
            val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                .create()
            val note = gson.fromJson(data, Note::class.java)

            val text = Base64.decode(note.note, Base64.DEFAULT)
            note.note = text.toString(Charsets.UTF_8)
            // Cleared first, so a note whose images all fail to resolve ends with an empty string
            // rather than whatever the JSON held.
            note.imagesData = ""

            val imagePaths = ArrayList<String>()
            note.imagesList.forEach {
                val path = resolveImagePath(context, it)
                if (path.isNotEmpty()) imagePaths.add(path)
            }
            if (imagePaths.size > 0) {
                note.imagesData = imagePaths.joinToString(",")
            }

            return note
        } catch (e: Exception) {
            e.localizedMessage?.let { Log.e("SyncWorker", it) }
            return null
        }

    }

    private fun resolveImagePath(context: Context, imageUrl: String): String {
        // The local name is the URL's first two dot-separated pieces, so the cache check and the
        // saved download use the same file.
        val imageName = shortName(imageUrl)

        // try to resolve image from local file
        val imageFile = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), imageName)
        if (imageFile.exists() && imageFile.canRead()) {
            return Uri.fromFile(imageFile).toString()
        }

        // download image
        val result = resourceClient.downloadFile("image", imageUrl)
        if (result != null) {
            result.data?.let {
                it.content?.let { data ->
                    val bitmap = ImageUtils.decodeBitmap(data)
                    if (bitmap != null) {
                        val file = File(
                            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                            imageName
                        )
                        val path = ImageUtils.saveJpeg(bitmap, file)
                        if (path) return Uri.fromFile(file).toString()
                    }
                }
            }
        }
        // An empty result tells parse to leave this image out.
        return ""
    }

    private fun shortName(url: String): String {
        val names = url.split(".")
        // For "a.b.c" this gives "a.b"; anything after the second dot is dropped.
        return names[0] + "." + names[1]
    }

}
