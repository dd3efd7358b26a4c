/*
 * Gives the app static helpers over AppNoteProvider, reached through the application context's
 * ContentResolver. The helpers keep one record per note id in the sync table. insertNote,
 * updateNote and deleteNote build beans with version -1 and status 0 or 1, and all go through
 * insert. insert upserts by nid: it looks the note up with query(nid), then inserts or updates
 * through the /update alias. query() reads every record back as beans for the upload step, delete
 * and clear remove rows through the /delete alias, and createContentObserver hooks AppSyncObserver
 * to the table URI.
 */
package com.melbezo.su.smartcalendar.account.sync;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.melbezo.su.smartcalendar.app.MyApplication;
import com.melbezo.su.smartcalendar.util.LogHelper;

import java.util.ArrayList;

/**
 * 数据库操作类
 */
public class AppProviderUtil {

    /**
     * Returns the number of rows in the sync table, or -1 when the resolver returns no cursor.
     */
    public static int getCount() {
        String[] columns = {"_id", "nid",
                "uuid",
                "version",
                "status"};
        Cursor cursor = getContentResolver().query(AppNoteProvider.CONTENT_URI, columns, null, null, null);
        if (cursor == null)
            return -1;
        return cursor.getCount();
    }

    /******************
     * 笔记的操作方法 *等效于Provider 的方法实现
     ****************/

    public static void insertNote(String uuid, String nid) {
        AppSyncBean bean = new AppSyncBean(nid, uuid, -1, 0);
        insert(bean);
    }

    /**
     * Builds the same status-0 record as insertNote, since status 0 covers both a new note and a
     * modified one.
     */
    public static void updateNote(String uuid, String nid) {
        AppSyncBean bean = new AppSyncBean(nid, uuid, -1, 0);
        insert(bean);
    }

    public static void deleteNote(String uuid, String nid) {
        // Status 1 records a deletion as a row in the table instead of removing the row, so the
        // deletion can still be sent to the server.
        AppSyncBean bean = new AppSyncBean(nid, uuid, -1, 1);
        insert(bean);
    }

    public static void createContentObserver() {
        // notifyForDescendants is true so notifications on row URIs such as /note_sync/7 also
        // reach the observer; new Handler() needs a Looper on the calling thread.
        getContentResolver().registerContentObserver(AppNoteProvider.CONTENT_URI, true, new AppSyncObserver(new Handler()));
    }

    private static ContentResolver getContentResolver() {
        return MyApplication.getContext().getContentResolver();
    }

    /**
     * 插入数据
     */
    public static void insert(AppSyncBean bean) {
        ContentValues values = new ContentValues();
        values.put("nid", bean.nid);
        values.put("uuid", bean.uuid);
        values.put("version", bean.version);
        values.put("status", bean.status);

        // Upserts by nid: calling insertNote("u1", "n1") twice inserts a row the first time and
        // updates the row where nid = n1 the second time, so each note keeps one record.
        if (query(bean.nid) == null) {
            getContentResolver().insert(AppNoteProvider.CONTENT_URI, values);
        } else {
            // The /update alias maps to the collection code, so the provider applies this nid
            // selection and notifies on the alias URI.
            getContentResolver().update(AppNoteProvider.CONTENT_URI_UPDATE, values, " nid = ? ", new String[]{bean.nid});
        }
    }

    /**
     * 更新数据
     */
    public static void update(AppSyncBean bean) {
        ContentValues values = new ContentValues();
        values.put("nid", bean.nid);
        values.put("uuid", bean.uuid);
        values.put("version", bean.version);
        values.put("status", bean.status);
        // Unlike insert, this never adds a row; if no record has this nid, nothing changes.
        getContentResolver().update(AppNoteProvider.CONTENT_URI, values, "nid = ?", new String[]{bean.nid});
    }


    /**
     * 删除数据
     */
    public static void delete(AppSyncBean bean) {
        getContentResolver().delete(AppNoteProvider.CONTENT_URI_DELETE, "nid = ?", new String[]{bean.nid});

    }

    public static void clear() {
        // An empty where clause makes SQLiteDatabase.delete remove every row in the table.
        getContentResolver().delete(AppNoteProvider.CONTENT_URI_DELETE, "", null);
    }

    /**
     * 查询所有数据
     */
    public static ArrayList<AppSyncBean> query() {
        ArrayList<AppSyncBean> list = new ArrayList<>();
        String[] columns = {"_id", "nid",
                "uuid",
                "version",
                "status"};
        Cursor cursor = getContentResolver().query(AppNoteProvider.CONTENT_URI, columns, null, null, null);
        if (cursor != null) {
            // The cursor starts before the first row, so moveToNext visits every row, including
            // the first.
            while (cursor.moveToNext()) {
                AppSyncBean bean = new AppSyncBean();
                bean.nid = cursor.getString(cursor.getColumnIndex("nid"));
                bean.uuid = cursor.getString(cursor.getColumnIndex("uuid"));
                bean.version = cursor.getInt(cursor.getColumnIndex("version"));
                bean.status = cursor.getInt(cursor.getColumnIndex("status"));

                LogHelper.Log_I("ixdatro_note", bean.toString());
                list.add(bean);
            }
            cursor.close();
        }
        return list;
    }



    /**
     * 查询指定 nid 的数据
     */
    @Nullable
    public static AppSyncBean query(String nid) {
        AppSyncBean bean = null;
        String[] columns = {"_id", "nid",
                "uuid",
                "version",
                "status"};
        // Only the first matching row is read; the method returns null both when no row matches
        // and when the resolver returns no cursor.
        Cursor cursor = getContentResolver().query(AppNoteProvider.CONTENT_URI, columns, "nid=?", new String[]{nid}, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                bean = new AppSyncBean();
                bean.nid = cursor.getString(cursor.getColumnIndex("nid"));
                bean.uuid = cursor.getString(cursor.getColumnIndex("uuid"));
                bean.version = cursor.getInt(cursor.getColumnIndex("version"));
                bean.status = cursor.getInt(cursor.getColumnIndex("status"));
                cursor.close();
            } else {
                cursor.close();
            }
        }
        return bean;
    }
}
