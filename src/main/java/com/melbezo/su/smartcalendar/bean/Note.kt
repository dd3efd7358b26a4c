/*
 * Room entity for the notes table that is also shaped for Gson, where @Expose marks which fields
 * travel in JSON and @Ignore marks which fields stay out of the database. A note carries its text,
 * a text date, a colour, a comma-joined image list, a status code, bit-flag info fields and
 * reminder settings. The helper methods turn those raw fields into display text, a start time in
 * millis, an iCalendar recurrence rule and a deep link. The create factory gives each new note
 * fresh random nid and uuid values.
 */
package com.melbezo.su.smartcalendar.bean

import android.content.Context
import android.text.SpannableString
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.app.MyApplication
import com.melbezo.su.smartcalendar.tools.highlight
import java.io.Serializable
import java.text.DateFormat
import java.util.Calendar
import java.util.UUID
import java.util.concurrent.TimeUnit
import app.util2.format2
import app.util2.formatDateWithPattern
import app.util2.setTimeFromText

@Entity(
        tableName = "notes",
        indices = [
            (Index(value = ["status", "date", "color"])),
            (Index("status")),
            (Index("nid")),
            (Index("uuid"))]
)
class Note : Serializable {

    // With both flags false, Gson neither writes nor reads this field when it is set to honor
    // @Expose.
    @Expose(serialize = false, deserialize = false)
    @PrimaryKey(autoGenerate = true)
    var id = 0

    // Not stored; holds the query text that search() highlights.
    @Expose(serialize = false, deserialize = false)
    @Ignore
    var search = ""

    @Expose
    @ColumnInfo(name = "note")
    var note: String = ""

    @Expose
    @ColumnInfo(name = "location")
    var location: String = ""

    @Expose
    @ColumnInfo(name = "nid")
    var nid: String = ""

    @Expose
    @ColumnInfo(name = "uuid")
    var uuid: String = ""

    // Image entries joined by commas, as create builds them.
    @Expose
    @ColumnInfo(name = "imagesData")
    var imagesData = ""

    // Not stored by Room, but still carried in JSON.
    @Expose
    @Ignore
    var imagesList: ArrayList<String> = ArrayList()

    @Expose
    @ColumnInfo(name = "date")
    var date: String = "1970-01-01"

    @Expose
    @ColumnInfo(name = "color")
    var color = 0

    @Expose
    @ColumnInfo(name = "status")
    var status = NOTE_STATUS_NORMAL

    // Copied from status only when the object is built, so later changes to status do not update
    // it.
    @Expose
    @Ignore
    var deleted = status

    @Expose
    @ColumnInfo(name = "note_info")
    var noteInfo = 0

    @Expose
    @ColumnInfo(name = "ring_time")
    var ringTime = 0L

    @Expose
    @ColumnInfo(name = "ring_type")
    var ringType = 0

    @Expose
    @ColumnInfo(name = "ring_info")
    var ringInfo = 0

    // Stored as a column, but kept out of JSON.
    @Expose(serialize = false, deserialize = false)
    var sortId = 0

    @Expose(serialize = false, deserialize = false)
    @Ignore
    var openID: String = ""

    // Has no @Expose, so Gson leaves it out when it is set to honor @Expose.
    @Ignore
    var version: String = ""

    companion object {
        /**
         * For example, an image list of ["a.jpg","b.jpg"] is stored as "a.jpg,b.jpg"; nid and uuid
         * get two separate random values.
         */
        fun create(data: String, color: Int, date: String, imageList: ArrayList<String>, location: String): Note {
            val n = Note()
            n.note = data
            n.color = color
            n.date = date
            n.imagesData = imageList.joinToString(",")
            n.nid = UUID.randomUUID().toString()
            n.uuid = UUID.randomUUID().toString()
            n.location = location
            return n
        }

        const val REPEAT_NO = 0                 // 不重复提醒

        const val REPEAT_EVERY_DAY = 1          // 每天重复提醒

        const val REPEAT_WORK_DAY = 2           // 工作日重复提醒

        const val REPEAT_WEEK_DAY = 3           // 休息日重复提醒

        const val NOTE_STATUS_NORMAL = 0            //备忘的状态：0-正常显示

        const val NOTE_STATUS_DELETE = 1            //                1-删除

        const val NOTE_STATUS_RECYCLE = 2           //                2-回收站

        const val NOTE_STATUS_ARCHIVE = 3           //                3-存档

        /**
         * Bit flag with value 1; test it against ringInfo with a bitwise and.
         */
        const val RING_INFO_WX_SUBSCRIBE = 1 shl 0          // 微信订阅

        const val NOTE_INFO_SYNC_CALENDAR = 1 shl 0         // 同步日历
    }

    // Parses the note's text date, clears the time to midnight, then formats the result with
    // format2's default pattern.
    fun getFormatDay(): String {
        val instance = Calendar.getInstance()
        instance.setTimeFromText(MyApplication.getInstance(), this.date)
        instance.set(Calendar.HOUR_OF_DAY, 0)
        instance.set(Calendar.MINUTE, 0)
        instance.set(Calendar.SECOND, 0)
        instance.set(Calendar.MILLISECOND, 0)
        return instance.format2()
    }

    // Counts whole days from today's midnight to the note's midnight. A negative count takes the
    // time_ago suffix and is made positive; a count of zero gets no suffix; a positive count takes
    // time_have.
    fun getWorkDays(context: Context): String {
        val startCal = Calendar.getInstance()
        startCal.setTimeFromText(MyApplication.getInstance(), this.date)
        startCal.set(Calendar.HOUR_OF_DAY, 0)
        startCal.set(Calendar.MINUTE, 0)
        startCal.set(Calendar.SECOND, 0)
        startCal.set(Calendar.MILLISECOND, 0)

        val currentCal = Calendar.getInstance()
        currentCal.set(Calendar.HOUR_OF_DAY, 0)
        currentCal.set(Calendar.MINUTE, 0)
        currentCal.set(Calendar.SECOND, 0)
        currentCal.set(Calendar.MILLISECOND, 0)

        // Despite its name, this holds the time_format pattern used to print the start date.
        val year = context.getString(R.string.time_format)
        val startTime = startCal.format2(year)

        // For example, a date three days back gives -3, which becomes the time_ago suffix followed
        // by 3.
        var workDays = TimeUnit.DAYS.convert(startCal.timeInMillis - currentCal.timeInMillis, TimeUnit.MILLISECONDS)
        val workDur: String
        if (workDays < 0) {
            workDur = context.getString(R.string.time_ago)
            workDays *= -1
        } else if (workDays == 0L) {
            workDur = ""
        } else {
            workDur = context.getString(R.string.time_have)
        }
        // The formatted date, the suffix and the day count are joined into one string and passed
        // as a single format argument.
        return context.getString(2131886535, startTime + workDur + workDays)
    }

    // With no ring time, returns noon on the note's date. A repeating ring returns today at the
    // ring's hour and minute. A one-time ring returns ringTime unchanged.
    fun getStartMillis(context: Context): Long {
        if (this.ringTime == 0L) {
            val instance = Calendar.getInstance()
            instance.setTimeFromText(context, this.date)
            // Seconds and milliseconds are not cleared here, so they carry the current clock
            // values.
            instance.set(Calendar.HOUR_OF_DAY, 12)
            instance.set(Calendar.MINUTE, 0)
            return instance.timeInMillis
        } else if (this.ringType != REPEAT_NO) {
            val instance = Calendar.getInstance()
            // For example, a daily ring stored at 08:30 on any day resolves to today at 08:30;
            // seconds again come from the current time.
            instance.set(Calendar.HOUR_OF_DAY, this.ringTime.formatDateWithPattern("HH").toInt())
            instance.set(Calendar.MINUTE, this.ringTime.formatDateWithPattern("mm").toInt())
            return instance.timeInMillis
        } else {
            return this.ringTime
        }
    }

    // Deep link keyed by nid rather than by the database id.
    fun getAppUri(): String {
        return "ixdatro://home/$nid"
    }

    // Returns an RFC 5545 RRULE body; REPEAT_NO and any unknown type give an empty string.
    fun getRingRrule(): String {
        return when (this.ringType) {
            REPEAT_EVERY_DAY -> {
                "FREQ=DAILY"
            }
            REPEAT_WORK_DAY -> {
                "FREQ=WEEKLY;WKST=MO;BYDAY=MO,TU,WE,TH,FR"
            }
            REPEAT_WEEK_DAY -> {
                "FREQ=WEEKLY;WKST=MO;BYDAY=SA,SU"
            }
            else -> ""
        }
    }

    // Replaces only uuid; nid stays the same.
    fun newUUID() {
        uuid = UUID.randomUUID().toString()
    }

    // Formats the note's date in the default locale's FULL date style.
    fun getTime(): String {
        val instance = Calendar.getInstance()
        instance.setTimeFromText(MyApplication.getInstance(), this.date)
        val format = DateFormat.getDateInstance(DateFormat.FULL)
        return format.format(instance.time.time)
    }

    // A note shorter than 52 characters is returned whole; otherwise it is cut to 50, so a
    // 51-character note stays intact while a 52-character note loses 2.
    fun getDescription(): String {
        return if (note.length < 52) note else note.substring(0, 50)
    }

    // Same rule with a limit of 12: an 11-character note is kept whole, while a 12-character note
    // is cut to 10.
    fun getTitle(): String {
        return if (note.length < 12) note else note.substring(0, 10)
    }

    // The stored text uses "*su*-*su*" as a line break marker, so "a*su*-*su*b" becomes "a", a
    // newline, then "b".
    fun noteData(): String {
        return note.replace("*su*-*su*", "\n", ignoreCase = false)
    }

    // Highlights the current search text within the note text after its line markers have been
    // turned into newlines.
    fun search(): SpannableString {
        return noteData().highlight(this.search)
    }
}
