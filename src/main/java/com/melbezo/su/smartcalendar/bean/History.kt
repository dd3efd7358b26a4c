/*
 * Room entity for the history table that stores a snapshot of a note's content fields, indexed by
 * nid. fromNote copies a Note's content fields and stamps the copy time into edit. toNote rebuilds
 * a Note from a snapshot; any Note field that History does not store, such as uuid, status or the
 * ring settings, keeps Note's default.
 */
package com.melbezo.su.smartcalendar.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(
        tableName = "history",
        indices = [
            (Index("nid"))]
)
class History : Serializable {

    @PrimaryKey(autoGenerate = true)
    var id = 0

    @ColumnInfo(name = "note")
    var note: String = ""

    @ColumnInfo(name = "location")
    var location: String = ""

    @ColumnInfo(name = "nid")
    var nid: String = ""

    @ColumnInfo(name = "imagesData")
    var imagesData = ""

    @ColumnInfo(name = "date")
    var date: String = "1970-01-01"

    @ColumnInfo(name = "color")
    var color = 0

    // Epoch milliseconds at which the snapshot was taken, set by fromNote.
    @ColumnInfo(name = "edit")
    var edit = 0L

    companion object {
        fun fromNote(note: Note): History {
            val history = History()
            history.note = note.note
            history.location = note.location
            history.nid = note.nid
            history.imagesData = note.imagesData
            history.color = note.color
            history.date = note.date
            // The snapshot time, not the note's own date, so repeated snapshots of one nid can be
            // told apart.
            history.edit = System.currentTimeMillis()
            return history
        }
    }

    fun toNote(): Note {
        val note = Note()
        // Zero on an autoGenerate key lets Room assign a new row id on insert instead of
        // overwriting an existing note.
        note.id = 0
        note.note = this.note
        note.location = this.location
        note.nid = this.nid
        note.imagesData = this.imagesData
        note.color = this.color
        note.date = this.date
        return note
    }
}
