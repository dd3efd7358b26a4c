/*
 * Restores notes from a backup whose content is a JSON array string. downloadBackup only reports
 * progress and hands back the content already held in BackupData. parseNotes turns each array
 * element into a Note, reporting per-item progress through the optional listener. A field error
 * inside one element is logged, and that Note is still added with whatever fields were set before
 * the error.
 */
package app.backup

import android.content.Context
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.bean.BackupData
import com.melbezo.su.smartcalendar.bean.Note
import com.melbezo.su.smartcalendar.helper.BackupResumeHelper
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONArray
import app.util2.formatDateWithPattern
import app.util2.logError

class BackupNoteParser : BackupReader {

    override fun downloadBackup(
        context: Context,
        backupData: BackupData,
        listener: BackupResumeHelper.Listener?
    ): String {

        listener?.onMessage(context.getString(R.string.backup_restore_downing))
        return backupData.content
    }

    override fun parseNotes(
        context: Context, data: String,
        listener: BackupResumeHelper.Listener?
    ): ArrayList<Note> {

        listener?.onMessage(context.getString(R.string.backup_check_data))

        val list = arrayListOf<Note>()

        // The JSONArray constructor and getJSONObject sit outside the try, so malformed input or a
        // non-object element throws out of parseNotes instead of being logged.
        val jsonArray = JSONArray(data)
        val length = jsonArray.length()
        for (i in 0 until length) {
            listener?.onMessage(context.getString(R.string.progress_collect_data, "${i + 1}", "$length"))
            val item = jsonArray.getJSONObject(i)
            val note = Note()
            // Fields are read in order, so the first missing required key stops the rest; for
            // example, an element without "uuid" keeps its note and color but leaves uuid and date
            // at their Note defaults.
            try {

                val tmpStr = item.getString("note")
                note.note = tmpStr
                note.color = item.getInt("Color")
                if (item.has("location")) {
                    val tmpLocation = item.getString("location")
                    note.location = tmpLocation
                }
                val tmpUUID = item.getString("uuid")
                note.uuid = tmpUUID

                val tmpDate = item.getString("setTime")
                // 12-hour pattern when the stored time carries an AM/PM marker, 24-hour otherwise
                val sDateFormat: DateFormat = if (!tmpDate.uppercase(Locale.getDefault()).contains("AM")) {
                    if (!tmpDate.uppercase(Locale.getDefault()).contains("PM")) {
                        SimpleDateFormat("MMM d, yyyy H:m:s", Locale.ENGLISH)
                    } else {
                        SimpleDateFormat("MMM d, yyyy h:m:s aa", Locale.ENGLISH)
                    }
                } else {
                    SimpleDateFormat("MMM d, yyyy h:m:s aa", Locale.ENGLISH)
                }

                // For example, "Mar 5, 2021 3:07:09 PM" contains "PM", so it is parsed with the
                // h:m:s aa pattern and stored as "2021-03-05"; the time of day is dropped.
                val date = sDateFormat.parse(tmpDate)
                if (date != null) {
                    val time = date.time
                    val afterDateStr = time.formatDateWithPattern("yyyy-MM-dd")
                    note.date = afterDateStr
                }

            } catch (e: Exception) {
                context.logError(e)
            }
            list.add(note)
        }
        return list
    }
}
