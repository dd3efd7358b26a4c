/*
 * Mediates note storage over NoteDao. Observe and search methods return LiveData, and get methods
 * return results directly. Status-filtered list queries are built by getNotesQuery from AppConfig
 * flags that set an age filter and the ordering. saveNote merges an incoming note into an existing
 * row before it falls back to inserting. It matches first by text and date when nid is empty, then
 * by nid.
 */
package app.cloudsync

import androidx.lifecycle.LiveData
import androidx.sqlite.db.SupportSQLiteQueryBuilder
import com.melbezo.su.smartcalendar.app.AppConfig
import com.melbezo.su.smartcalendar.bean.Note
import com.melbezo.su.smartcalendar.database.NoteDao
import java.util.Calendar
import java.util.UUID
import app.util2.format2
import app.util2.logMessage

class NoteRepository(private val noteDao: NoteDao) {

    fun observeAllNotes(): LiveData<List<Note>> {
        return noteDao.getAllLive()
    }

    fun observeNote(nid: String): LiveData<Note?> {
        return noteDao.observeByNid(nid)
    }

    /**
     * Only an empty search uses getNotesQuery, so the 24-hour filter and the sort flags apply
     * there; a non-empty search goes to searchByStatus with a LIKE pattern instead.
     */
    fun searchNotes(status: Int, search: String): LiveData<List<Note>> {
        if (search.isEmpty()) {
            return noteDao.query(getNotesQuery(status).create())
        } else {
            return searchNotesLike(status, search)
        }
    }

    fun getAllNotes(): List<Note> {
        return noteDao.getActiveNotes()
    }

    fun getNotesWithLimit(status: Int, limit: Int): List<Note> {
        val builder = getNotesQuery(status)
        // The limit is added on top of the same status filter and ordering used by searchNotes.
        builder.limit(limit.toString())
        return noteDao.rawQuery(builder.create())
    }

    fun searchNotesLike(status: Int, search: String): LiveData<List<Note>> {
        // Wrapping in % matches the text anywhere, so "abc" becomes "%abc%"; a % or _ typed in the
        // search also acts as a LIKE wildcard.
        return noteDao.searchByStatus(status, "%$search%")
    }

    fun updateNote(note: Note): Int {
        // sortId is set to 0 before the upsert; under the default "sortId asc" ordering, that
        // places the note ahead of rows with larger sortIds.
        note.sortId = 0
        val result = noteDao.upsert(note)
        logMessage("update result $result")
        return result
    }

    fun saveNote(data: Note): Boolean {
        // 1. Check for duplicates based on content/date if NID is empty
        if (data.nid.isEmpty()) {
            val local = noteDao.findByNoteAndDate(data.note, data.date)
            if (local != null) {
                // This content/date match copies fewer fields than the nid match below:
                // imagesData, ringTime and ringType are left as stored. Both branches give the row
                // a fresh uuid.
                local.uuid = UUID.randomUUID().toString()
                local.color = data.color
                local.note = data.note
                local.location = data.location
                local.date = data.date
                local.status = data.status
                val result = noteDao.update(local)
                logMessage("update result $result")
                return true
            }
        }

        // 2. Check by NID
        val local = noteDao.findByNid(data.nid)
        if (local != null) {
            local.uuid = UUID.randomUUID().toString()
            local.color = data.color
            local.note = data.note
            local.imagesData = data.imagesData
            local.location = data.location
            local.date = data.date
            local.status = data.status
            local.ringTime = data.ringTime
            local.ringType = data.ringType

            val result = noteDao.update(local)
            logMessage("update result $result")
            return true
        }

        // 3. Insert new
        data.apply {
            // Only blank ids are generated, so a caller-supplied nid or uuid is kept on insert.
            if (nid.isEmpty()) nid = UUID.randomUUID().toString()
            if (uuid.isEmpty()) uuid = UUID.randomUUID().toString()
        }
        insertNote(data)
        // false means a new row was inserted; the earlier true returns mean an existing row was
        // overwritten.
        return false
    }

    fun refreshNote(note: Note): Int {
        note.newUUID()
        val result = noteDao.update(note)
        logMessage("update result $result")
        return result
    }

    fun observeNotesByStatus(status: Int): LiveData<Int> {
        return noteDao.countByStatus(status)
    }

    fun deleteAllNotes() {
        noteDao.resetSortIds()
    }

    fun clearNotes() {
        noteDao.deleteCompleted()
    }

    fun updateStatus(oldStatus: Int, newStatus: Int): Int {
        return noteDao.updateStatus(oldStatus, newStatus)
    }

    fun updateStatusByIds(nids: List<String>, oldStatus: Int, newStatus: Int): Int {
        // An empty list returns 0 without touching the database.
        return if (nids.isNotEmpty()) {
            noteDao.updateStatusByNids(nids, oldStatus, newStatus)
        } else 0
    }

    fun getNidsByStatus(status: Int): List<String> {
        return noteDao.getNidsByStatus(status)
    }

    fun insertNote(note: Note): Long {
        val result = noteDao.insert(note)
        logMessage("insert result $result")
        return result
    }

    fun getNote(nid: String): Note? {
        return noteDao.get(nid)
    }

    fun getNoteById(id: Int): Note? {
        return noteDao.findById(id)
    }

    private fun getNotesQuery(status: Int): SupportSQLiteQueryBuilder {
        val builder = SupportSQLiteQueryBuilder.builder("notes")
        val showOldData = AppConfig.isShowOldNote()

        val bugArgs = arrayOf("$status")
        // When old notes are hidden, a row is kept only if strftime('%Y-%m-%d', date) is greater
        // than format2() of the moment 24 hours ago; SQLite compares these as text.
        if (showOldData) {
            builder.selection("status = ?", bugArgs)
        } else {
            val calendar = Calendar.getInstance().apply {
                add(Calendar.HOUR, -24)
            }
            builder.selection(
                "status = ? and strftime('%Y-%m-%d',date) > ?",
                arrayOf(status.toString(), calendar.format2())
            )
        }

        val sortColor = if (AppConfig.isSortColor) "color asc" else ""
        val sortDate = if (AppConfig.isSortDate) "date asc"
        else if (AppConfig.isSortDateNew) "date desc"
        else ""
        // With no flags set, the order is "sortId asc, id desc". With both set, it is color then
        // date, for example "color asc, date desc" when isSortDateNew is set. With one set, only
        // that one is used. isSortDate takes precedence over isSortDateNew.
        if (sortColor.isEmpty() && sortDate.isEmpty()) {
            builder.orderBy("sortId asc, id desc")
        } else if (sortColor.isNotEmpty() && sortDate.isNotEmpty()) {
            builder.orderBy("$sortColor, $sortDate")
        } else if (sortColor.isNotEmpty()) builder.orderBy(sortColor)
        else builder.orderBy(sortDate)

        return builder
    }
}
