/*
 * Restores notes from a backup whose text is a Gson-readable JSON list of Note objects.
 * downloadBackup fetches the text through a BackupRepository, and parseNotes deserializes it,
 * Base64-decodes each note body from UTF-8 and rebuilds its image list. Images are resolved
 * through resolveImage, which reuses a file already in the app's external Pictures directory or
 * else downloads one and saves it there as JPEG.
 */
package app.backup

import android.content.Context
import android.os.Environment
import android.net.Uri
import android.util.Base64

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.bean.BackupData
import com.melbezo.su.smartcalendar.bean.Note
import com.melbezo.su.smartcalendar.helper.BackupResumeHelper

import app.cloudsync.BackupRepository
import app.util2.ImageUtils

import java.io.File
import java.util.ArrayList

class GsonBackupReader : BackupReader {
    private val resourceClient = BackupRepository()

    override fun downloadBackup(
        context: Context,
        backupData: BackupData,
        listener: BackupResumeHelper.Listener?
    ): String {
        listener?.onMessage(context.getString(R.string.backup_restore_downing))
        // The file name is the second "/"-separated part of backupData.content, so "x/y.json"
        // gives "y.json" and content must hold at least one "/".
        val backupFileResource = resourceClient.downloadFile(
            "backup",
            backupData.content.split("/").toTypedArray()[1]
        )
        // Only a successful result with data returns its content. A failed result or one without
        // data calls onFailure and then returns the empty string; a null result returns the empty
        // string without notifying the listener.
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
        // Only Note fields marked with Gson's Expose annotation are filled from the JSON.
        val notesList =
            GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                .fromJson(data, NoteListType().type) as ArrayList<Note>
        val size = notesList.size
        for (i in 0 until size) {
            listener?.onMessage(
                context.getString(
                    R.string.import_notes,
                    (i.plus(1)).toString(),
                    notesList.size.toString()
                )
            )
            notesList[i].note = String(
                Base64.decode(
                    notesList[i].note, Base64.DEFAULT
                ),
                Charsets.UTF_8
            )

            // imagesData is rebuilt from imagesList: paths that fail to resolve are dropped, the
            // rest are joined by commas, and with none resolved it stays empty.
            notesList[i].imagesData = ""
            val imgUris = ArrayList<String>()
            notesList[i].imagesList?.forEach { imagePath ->
                val imgUri = resolveImage(context, imagePath)
                if (imgUri.isNotEmpty()) {
                    imgUris.add(imgUri)
                }
            }
            if (imgUris.size > 0) {
                notesList[i].imagesData = java.lang.String.join(",", *imgUris.toTypedArray())
            }
        }
        return notesList
    }

    /**
     * Returns a file URI string, or an empty string when the image is not on disk and cannot be
     * downloaded, decoded and saved as JPEG. An existing readable local file with the derived name
     * is used without any download.
     */
    private fun resolveImage(context: Context, imagePath: String): String {
        val imageFile = File(
            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
            imagePath.baseNameWithExtension()
        )
        if (imageFile.exists() && imageFile.canRead()) {
            return Uri.fromFile(imageFile).toString()
        } else {
            resourceClient.downloadFile(
                "image", imagePath
            )?.let {
                it.data?.let { imageFile ->
                    val bitmap = ImageUtils.decodeBitmap(imageFile.content)
                    if (bitmap != null) {
                        val file =
                            File(
                                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                                imagePath.baseNameWithExtension()
                            )
                        if (ImageUtils.saveJpeg(bitmap, file)) {
                            return Uri.fromFile(file).toString()
                        }
                    }
                }
            }
        }
        return ""
    }

    private fun String.baseNameWithExtension(): String {
        val split = this.split(".")
        // Keeps the text before the first dot plus the part after it, so "photo.png" stays as it
        // is and "photo.v2.png" becomes "photo.v2"; a path with no dot throws
        // IndexOutOfBoundsException.
        return "${split[0]}.${split[1]}"
    }

    /**
     * Subclassing TypeToken keeps the generic list type at runtime so Gson builds Note elements.
     */
    private class NoteListType : TypeToken<ArrayList<Note?>?>()
}
