/*
 * Queries and updates the notes table, using status values to filter, count and bulk-change rows.
 * Rows whose status is 1 are left out of the active and observed reads, and they are the rows
 * deleteCompleted removes. upsert combines update, getMaxId and updateIdAndUuid inside one
 * transaction.
 */
package com.melbezo.su.smartcalendar.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Transaction
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery
import com.melbezo.su.smartcalendar.bean.Note

@Dao
interface NoteDao {

  @Insert
  fun insert(note: Note): Long

  @Update
  fun update(vararg note: Note): Int

  @Query(
    "UPDATE notes set id = :newId,uuid = :uuid where id = :id"
  )
  /**
   * Returns the number of rows changed, which is 0 when no row has the old id.
   */
  fun updateIdAndUuid(id: Int,newId:Int,uuid:String) : Int

  // After a successful update the note is moved to a fresh id and uuid
  @Transaction
  fun upsert(note: Note): Int {
      val updatedRows = update(note)

      // When no row matched the note's primary key, this returns 0 and the table is unchanged.
      // Otherwise the row gets id MAX(id)+1, and note.id is set to match: with ids 3 and 7
      // present, a note updated at id 3 moves to id 8.
      return if (updatedRows == 0) {
          updatedRows
      } else {
          val id = getMaxId()
          val uuid = java.util.UUID.randomUUID().toString()
          updateIdAndUuid(note.id, id + 1, uuid).also {
              note.id = id + 1
          }
      }
  }

  @Query("SELECT * FROM NOTES")
  fun getAllLive(): LiveData<List<Note>>

  @Query("SELECT * FROM notes where id = :id")
  fun findById(id: Int) : Note?

  @Query("SELECT * FROM notes where nid = :nid")
  fun get(nid: String) : Note?

    @Query("SELECT * FROM notes where nid = :nid and status != 1")
    fun observeByNid(nid: String) : LiveData<Note?>

  @Query("SELECT * FROM notes where status != 1")
  fun getActiveNotes(): List<Note>

  /**
   * Room reruns this raw query whenever the notes table changes, because Note is listed as an
   * observed entity.
   */
  @RawQuery(observedEntities = [Note::class])
  fun query(query: SupportSQLiteQuery): LiveData<List<Note>>

  @Query("SELECT * FROM notes where nid = :nid limit 1")
  fun findByNid(nid: String): Note?

  @RawQuery(observedEntities = [Note::class])
  fun rawQuery(query: SupportSQLiteQuery): List<Note>

  @Query("SELECT nid FROM notes WHERE status = :status")
  fun getNidsByStatus(status: Int): List<String>

    @Query("SELECT * FROM notes where note = :data and date = :date limit 1")
    fun findByNoteAndDate(data: String, date: String?): Note?

    @Query("DELETE FROM notes where status = 1")
    fun deleteCompleted()

  @Query("SELECT MAX(id) from notes")
  fun  getMaxId(): Int

  @Query("UPDATE notes set sortId = 0")
  fun resetSortIds()

  /**
   * search is bound as the LIKE pattern exactly as given, so callers must add any % wildcards
   * themselves.
   */
  @Query("SELECT * FROM notes where status = :status and note like :search")
  fun searchByStatus(status: Int, search: String?): LiveData<List<Note>>

  @Query("SELECT count(*) FROM notes where status = :status")
  fun countByStatus(status: Int): LiveData<Int>
    @Query("UPDATE notes SET status = :newStatus WHERE status = :oldStatus")
    fun updateStatus(oldStatus: Int, newStatus: Int): Int

    @Query("UPDATE notes SET status = :newStatus WHERE nid IN (:nids) AND status = :oldStatus")
    fun updateStatusByNids(nids: List<String>, oldStatus: Int, newStatus: Int): Int

}
