/*
 * Table names and the SQL that builds the schema: two create statements, then alter statements
 * that each add one column. Applied after the create statement, the nine note alters take the
 * notes table from its four declared columns to thirteen. Thirteen is the count held in
 * DbHelper.DATABASE_COLUMNS, which fixTable checks against.
 */
package com.melbezo.su.smartcalendar.database;

public interface ConstantTable {
    public static final String TABLE_NAME_NOTE = "mysmart";
    public static final String TABLE_NAME_RING = "rings";

    public static final String SQL_CREATE_NOTE = "create table mysmart(_id integer primary key autoincrement,content text not null,date long,num integer);";
    /**
     * myid is UNIQUE, so inserting a second ring row with the same myid fails. DeleteDataImpl
     * deletes rings by matching this column.
     */
    public static final String SQL_CREATE_RING = "create table rings(_id integer primary key autoincrement,myid integer UNIQUE,date long);";

    /**
     *	增加列
     */
    public static final String SQL_NOTE_UPDATE1 = "alter table mysmart add color integer default 0";
    public static final String SQL_NOTE_UPDATE2 ="alter table mysmart add desktop integer default 0";
    public static final String SQL_NOTE_UPDATE3 ="alter table mysmart add location text";
    public static final String SQL_NOTE_UPDATE4 ="alter table mysmart add deleted integer default 0";
    public  static final  String SQL_NOTE_UPDATE5 ="alter table mysmart add images text";
    public static final  String SQL_NOTE_UPDATE6 ="alter table mysmart add ishide integer default 0";
    public static final  String SQL_NOTE_UPDATE7 ="alter table mysmart add bigimage BLOB ";
    public static final  String SQL_NOTE_UPDATE7_1 ="alter table mysmart add uuid text ";

    /**
     * nid is the last note column added, and it is the only alter applied for an upgrade from
     * version 9 or 10.
     */
    public static final String SQL_NOTE_UPDATE8 ="alter table mysmart add nid text ";

    /**
     *	增加列
     */
    public static final String SQL_RING_UPDATE1 ="alter table rings add type integer default 0";
}
