/*
 * One shared instance wraps a DbHelper, and getInstance makes a new one when it is called with a
 * different helper, so the helper passed last wins. Every call asks the helper for the writable
 * database afresh. Cursors returned here are the caller's to close.
 */
package com.melbezo.su.smartcalendar.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The old layer's access to its database (DbHelper): raw SQL, and inserts, updates, deletes and
 * queries by one column's value, which is bound as an argument.
 */
public class DbController {
    private static DbController instance;
    private final DbHelper dbHelper;

    private DbController(DbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public static synchronized DbController getInstance(DbHelper dbHelper) {
        // Compared by identity: a different helper object, even for the same database, replaces
        // the shared controller.
        if (instance == null || instance.dbHelper != dbHelper) {
            instance = new DbController(dbHelper);
        }
        return instance;
    }

    private SQLiteDatabase db() {
        // Reads go through the writable handle too.
        return dbHelper.getWritableDatabase();
    }

    public Cursor rawQuery(String sql) {
        // No bind arguments, so any values must already be in the SQL text.
        return db().rawQuery(sql, null);
    }

    public void execSQL(String sql) {
        db().execSQL(sql);
    }

    /**
     * Returns the new row's _id, or -1 when the insert fails.
     */
    public long insertDateContent(String table, ContentValues values) {
        return db().insert(table, null, values);
    }

    /**
     * Sets field to value in the rows whose keyField is keyValue; returns the number of rows.
     */
    public int update(String table, String keyField, String keyValue, String field, String value) {
        ContentValues values = new ContentValues();
        // The value is always passed as a String, and SQLite's column affinity decides how it is
        // stored.
        values.put(field, value);
        return update(values, table, keyField, keyValue);
    }

    public int update(ContentValues values, String table, String keyField, String keyValue) {
        // Only keyValue is bound, e.g. keyField "_id" and keyValue "7" run "_id = ?" with "7".
        return db().update(table, values, keyField + " = ?", new String[]{keyValue});
    }

    public int delete(String table, String field, String value) {
        // Returns the number of rows removed; when none match it returns 0.
        return db().delete(table, field + " = ?", new String[]{value});
    }

    /**
     * Rows whose field is value, at most limit of them; orderBy null leaves the order to SQLite,
     * sort is ConstantDb.DB_SORT_ASC or DB_SORT_DESC.
     */
    public Cursor query(String table, String[] columns, String field, String value, String orderBy,
                        String sort, int limit) {
        // E.g. orderBy "time" with sort "DESC" gives "time DESC"; a sort given without orderBy is
        // dropped.
        String order = orderBy == null ? null : sort == null ? orderBy : orderBy + " " + sort;
        // The limit is always applied, as text; in SQLite 0 gives no rows and a negative value
        // means no limit.
        return db().query(table, columns, field + " = ?", new String[]{value}, null, null, order,
                String.valueOf(limit));
    }
}
