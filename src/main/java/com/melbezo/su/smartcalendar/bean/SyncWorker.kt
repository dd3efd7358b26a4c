/*
 * Room entity that stores one nid per row in table sync_works, with nid indexed.
 */
package com.melbezo.su.smartcalendar.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "sync_works", indices = [Index(value = ["nid"])])
class SyncWorker(@ColumnInfo(name = "nid") var nid: String) : Serializable {
    /**
     * Zero means unset, so Room assigns the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id = 0
}
