/*
 * Defines the Room database holding the notes, sync_works and history tables, and hands out one
 * shared instance of it. Callers use getInstance, which builds the database on first use and
 * applies the version 1 to 2 migration when an older file is opened, then reach each table through
 * its DAO.
 */
package com.melbezo.su.smartcalendar.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.melbezo.su.smartcalendar.bean.History
import com.melbezo.su.smartcalendar.bean.Note
import com.melbezo.su.smartcalendar.bean.SyncWorker

@Database(
    entities = [(Note::class), (SyncWorker::class), (History::class)],
    version = 2,
    exportSchema = true 
)
abstract class AppDatabase : RoomDatabase(){
    abstract fun noteDao() : NoteDao
    abstract fun syncWorkerDao() : SyncWorkerDao
    abstract fun historyDao() : HistoryDao

    companion object {

        /**
         * Volatile so that a thread reading outside the lock sees an instance that another thread
         * has fully published.
         */
        @Volatile
        private var instance: AppDatabase? = null


        /**
         * Brings a version 1 file up to version 2 by adding the history table and its nid index.
         * The columns must match the History entity, or Room's schema check fails when the
         * database opens.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS history (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `note` TEXT NOT NULL, `location` TEXT NOT NULL, `nid` TEXT NOT NULL, `imagesData` TEXT NOT NULL, `color` INTEGER NOT NULL, `date` TEXT NOT NULL, `edit` INTEGER NOT NULL)"
                )
                database.execSQL(
                    "CREATE INDEX IF NOT EXISTS `index_history_nid` ON history (`nid`)"
                )
            }
        }

        private fun create(context: Context): AppDatabase =
            Room.databaseBuilder(
                context,
                AppDatabase::class.java,
                "app_database"
            )
                .addMigrations(MIGRATION_1_2)
                .build()

        /**
         * The second null check inside synchronized stops two threads that both missed the first
         * check from building two databases.
         */
        fun getInstance(context: Context): AppDatabase {
            return instance ?: synchronized(this) {
                instance ?: create(context).also { instance = it }
            }
        }
    }
}
