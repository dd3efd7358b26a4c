/*
 * Serves a single SQLite table of note sync records (nid, uuid, version, status) to the rest of
 * the app through one content authority. A private SQLiteOpenHelper creates the table the first
 * time the database file is opened. getDb caches the opened database in the static db field, which
 * every instance shares. query and insert act on the whole table whatever URI they get. update and
 * delete route through the UriMatcher, where the table path and its /update and /delete aliases
 * mean the caller's selection and a numeric suffix means one row by _id. Inserts and updates
 * notify the content resolver; delete notifies only when a selection is passed.
 */
package com.melbezo.su.smartcalendar.account.sync;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.annotation.Nullable;

import info.ixdatro.android.nbaselibrary.util.StringUtil;

/**
 * 数据库调用类
 */
public class AppNoteProvider extends ContentProvider {


    // 设置自己的验证地址
    public static final String CONTENT_AUTHORITY = "info.ixdatro.calendar.account.provider";
    public static final String SYNC_TABLE_NAME = "note_sync";
    public static final String DATABASE_NAME = "note_sync.db";
    public static final int DATABASE_VERSION = 1;
    /**
     * Match code for the table path and its /update and /delete aliases; the caller's selection
     * picks the rows.
     */
    public static final int INCOMING_USER_COLLECTION = 1;
    /**
     * Match code for a table path ending in a numeric row id.
     */
    public static final int INCOMING_USER_SINGLE = 2;

    //放所有的URI
    private static final UriMatcher uriMatcher;
    private SyncDatabaseHelper dbHelper;
    //实体类调用
    public static SQLiteDatabase db;

    /**
     * _id auto-increments, and nid must be non-null because records are looked up and upserted by
     * nid.
     */
    private static final String CREATE_TABLE = "create table " + SYNC_TABLE_NAME + "("
            + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "nid text not null,"
            + "uuid text,"
            + "version integer,"
            + "status integer"
            + ")";

    public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + SYNC_TABLE_NAME);
    public static final Uri CONTENT_URI_UPDATE = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + SYNC_TABLE_NAME + "/update");
    public static final Uri CONTENT_URI_DELETE = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + SYNC_TABLE_NAME + "/delete");

    static {
        // NO_MATCH makes unregistered URIs return -1, which update and delete reject in their
        // default branch.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(CONTENT_AUTHORITY, SYNC_TABLE_NAME, INCOMING_USER_COLLECTION);
        // "#" matches only digits, so the id later concatenated into the where clause is numeric.
        uriMatcher.addURI(CONTENT_AUTHORITY, SYNC_TABLE_NAME + "/#", INCOMING_USER_SINGLE);
        // The two aliases share the collection code, so they behave exactly like the base table
        // URI and differ only in the URI that gets notified.
        uriMatcher.addURI(CONTENT_AUTHORITY, SYNC_TABLE_NAME + "/update", INCOMING_USER_COLLECTION);
        uriMatcher.addURI(CONTENT_AUTHORITY, SYNC_TABLE_NAME + "/delete", INCOMING_USER_COLLECTION);
    }

    private static class SyncDatabaseHelper extends SQLiteOpenHelper {
        public SyncDatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Called by SQLiteOpenHelper only when the database file does not exist yet.
            db.execSQL(CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }


    /**
     * Returns the cached static database, opening it on first use and falling back to a read-only
     * handle if the writable open throws; dbHelper must already be set.
     */
    private SQLiteDatabase getDb() {
        if (db != null) {
            return db;
        } else {
            try {
                db = dbHelper.getWritableDatabase();
            } catch (Exception e) {
                db = dbHelper.getReadableDatabase();
            }
            return db;
        }
    }

    @Override
    public boolean onCreate() {
        dbHelper = new SyncDatabaseHelper(getContext());
        // dbHelper is assigned first because getDb dereferences it to open the database.
        getDb();
        return false;
    }


    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(SYNC_TABLE_NAME);
        // The URI is not matched here, so any URI under the authority reads the whole table,
        // filtered only by the caller's selection.
        Cursor cursor = qb.query(getDb(), projection, selection, selectionArgs, null, null, sortOrder);
        // Ties the cursor to the request URI so a later notifyChange on that URI marks the
        // cursor's data as changed.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        // SQLiteDatabase.insert returns -1 on failure, so only a positive row id counts as
        // success.
        long rowId = getDb().insert(SYNC_TABLE_NAME, "", contentValues);
        if (rowId > 0) {
            Uri _uri = ContentUris.appendId(CONTENT_URI.buildUpon(), rowId).build();
            getContext().getContentResolver().notifyChange(_uri, null);
            return _uri;
        }
        throw new SQLException("Failed to insert row into" + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        switch (uriMatcher.match(uri)) {
            case INCOMING_USER_COLLECTION:
                // Uses the static db directly, which onCreate has already filled through getDb.
                count = db.delete(SYNC_TABLE_NAME, selection, selectionArgs);
                break;
            case INCOMING_USER_SINGLE:
                String rowID = uri.getPathSegments().get(1);
                count = db.delete(SYNC_TABLE_NAME, "_id =" + rowID, null);
                break;
            default:
                throw new IllegalArgumentException("Unknow URI :" + uri);
        }
        // A single-row delete passes no selection, so it sends no notification.
        if (!StringUtil.isEmpty(selection)) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        int count;
        switch (uriMatcher.match(uri)) {
            case INCOMING_USER_COLLECTION:
                count = getDb().update(SYNC_TABLE_NAME, contentValues, selection, selectionArgs);
                break;
            case INCOMING_USER_SINGLE:
                String rowID = uri.getPathSegments().get(1);
                count = getDb().update(SYNC_TABLE_NAME, contentValues, "_id =" + rowID, null);
                break;
            default:
                throw new IllegalArgumentException("Unknow URI : " + uri);
        }
        // Unlike delete, update notifies on every matched URI, including the /update alias.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
