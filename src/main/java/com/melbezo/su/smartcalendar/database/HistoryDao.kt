/*
 * Accesses the history table through single inserts, a paged list with the newest id first, a full
 * clear, and a row count as LiveData that emits again when the table changes.
 */
package com.melbezo.su.smartcalendar.database

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.melbezo.su.smartcalendar.bean.History

@Dao
interface HistoryDao {

    @Insert
    fun insert(note: History): Long

    @Query("SELECT * FROM history ORDER BY id desc")
    fun loadAllPaged(): DataSource.Factory<Int, History>

    @Query("DELETE FROM history")
    fun deleteAll()

    @Query("SELECT count(*) FROM history")
    fun count(): LiveData<Int>
}
