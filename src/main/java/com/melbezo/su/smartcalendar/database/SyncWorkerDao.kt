/*
 * Stores and looks up entries of the sync_works table: it inserts and deletes by entity, finds a
 * single entry by nid, or reads every entry at once.
 */
package com.melbezo.su.smartcalendar.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.melbezo.su.smartcalendar.bean.SyncWorker

@Dao
interface SyncWorkerDao {

    @Insert
    fun insert(note: SyncWorker) : Long

    @Delete
    fun delete(w: SyncWorker)

    @Query("SELECT * FROM sync_works where nid = :nid")
    fun get(nid: String) : SyncWorker?

    @Query("SELECT * FROM sync_works")
    fun getAll() : List<SyncWorker>
}
