package com.melbezo.su.smartcalendar.database.old

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Opens the old version's note database "mysmart.db" (tables mysmart and rings, schema version 11)
 * so that its notes can be moved into Room. The schema is the old one: the base tables plus the
 * added columns.
 */
class OldDbHelper(context: Context) : SQLiteOpenHelper(context, "mysmart.db", null, 11) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("create table mysmart(_id integer primary key autoincrement,content text not null,date long,num integer);")
        COLUMNS.forEach { db.execSQL(it) }
        RINGS.forEach { db.execSQL(it) }
    }

    /**
     * An older file gets every added column it lacks; a column that already exists fails alone.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        (RINGS + COLUMNS).forEach {
            try {
                db.execSQL(it)
            } catch (e: Exception) {
            }
        }
    }

    companion object {
        private val COLUMNS = listOf(
            "alter table mysmart add color integer default 0",
            "alter table mysmart add desktop integer default 0",
            "alter table mysmart add location text",
            "alter table mysmart add deleted integer default 0",
            "alter table mysmart add images text",
            "alter table mysmart add ishide integer default 0",
            "alter table mysmart add bigimage BLOB ",
            "alter table mysmart add uuid text ",
            "alter table mysmart add nid text "
        )
        private val RINGS = listOf(
            "create table rings(_id integer primary key autoincrement,myid integer UNIQUE,date long);",
            "alter table rings add type integer default 0"
        )
    }
}
