/*
 * Reads notes from mysmart and reminders from rings with raw SQL, finding a single note by its
 * uuid column. Each method passes the DbHelper taken at construction to DbController.getInstance,
 * converts rows into SmartNoteBean or RingBean objects, and logs failures, returning null instead
 * of throwing. The list methods have no per-row error handling, so one row that fails to convert
 * discards the whole result and yields null. No path here calls DbHelper.fixTable.
 */
package com.melbezo.su.smartcalendar.database.impl;

import android.database.Cursor;

import com.melbezo.su.smartcalendar.bean.note.RingBean;
import com.melbezo.su.smartcalendar.bean.note.SmartNoteBean;
import com.melbezo.su.smartcalendar.database.ConstantTable;
import com.melbezo.su.smartcalendar.database.DbController;
import com.melbezo.su.smartcalendar.database.DbHelper;
import com.melbezo.su.smartcalendar.util.LogHelper;

import java.util.ArrayList;
import java.util.Date;

public class QueryDataUUIDImpl implements ConstantTable {
    private DbHelper dbHelper = DbHelper.getInstance();

    /**
     * 转义SQL字符串字面量中的单引号
     */
    private static String escapeSql(String value) {
        // Doubling each quote keeps a value such as it's inside a literal. A null value passes
        // through and is written into the SQL as null.
        return value == null ? null : value.replace("'", "''");
    }

    public SmartNoteBean queryNote(SmartNoteBean smartNoteBean) {
        return queryNote(smartNoteBean, false);
    }

    /**
     * 按UUID查找
     *
     * @param bean 条件内容
     * @return 结果
     */
    public SmartNoteBean queryNote(SmartNoteBean bean, boolean includeDeleted) {
        try {
            // By default, rows with deleted 1 or 2 are left out, while deleted 0 and any other
            // value still match.
            String delFilter = includeDeleted ? " " : " and deleted != 1 and deleted != 2";
            // Only uuid is compared; the bean's content and date play no part. limit 1 yields the
            // first match.
            String sql = "select * from mysmart where uuid='" + escapeSql(bean.uuid) + "'" +
                    delFilter + " limit 1";
            Cursor cursor = DbController.getInstance(dbHelper).rawQuery(sql);
            if (cursor.moveToNext()) {
                // A new bean is returned; the argument passed in is left unchanged.
                bean = new SmartNoteBean();
                bean.initWithCursorData(cursor);
                return bean;
            }
        } catch (Exception e) {
            // Errors are logged and null is returned, with no table repair.
            LogHelper.Log_E("database", e.getMessage());
            LogHelper.logException(e);
        }
        return null;
    }

    /**
     * 通过数据库的_id查询记录
     *
     * @return 返回查询结果
     */
    public SmartNoteBean queryNote(String str_dbid) {
        Cursor cursor = null;
        try {
            // The id is compared as quoted text, and no deleted filter applies.
            String sql = "select * from mysmart where _id ='" + escapeSql(str_dbid) + "' limit 1";
            cursor = DbController.getInstance(dbHelper).rawQuery(sql);
            if (cursor.moveToNext()) {
                SmartNoteBean bean = new SmartNoteBean();
                bean.initWithCursorData(cursor);
                cursor.close();
                return bean;
            }
            cursor.close();
        } catch (Exception e) {
            LogHelper.logException(e);
        } finally {
            // Closes the cursor when conversion throws after the query has succeeded.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public ArrayList<SmartNoteBean> searchNotes(String values) {
        ArrayList<SmartNoteBean> list = new ArrayList<>();
        try {
            // Matches the keyword anywhere in content, among rows whose deleted value is 0, newest
            // first.
            String sql = "select * from mysmart where deleted = 0 and content like '%" + escapeSql(values)
                    + "%' order by _id desc";

            Cursor cursor = DbController.getInstance(dbHelper).rawQuery(sql);

            while (cursor.moveToNext()) {
                // Conversion runs outside any per-row try, so one bad row makes the method return
                // null.
                SmartNoteBean bean = new SmartNoteBean();
                bean.initWithCursorData(cursor);
                bean.note = bean.note.replace("*su*-*su*", "\n");
                list.add(bean);
            }
        } catch (Exception e) {
            LogHelper.logException(e);
            list = null;
        }
        return list;
    }

    public ArrayList<SmartNoteBean> queryNotes(boolean oldTime) {
        // Delegates with deleted = 0, so only rows not marked as deleted are returned.
        return queryNotes(oldTime, 0);
    }

    /**
     * 按条件查询记录
     *
     * @param oldTime 是否包含过期的
     * @return 查询结果
     */
    public ArrayList<SmartNoteBean> queryNotes(boolean oldTime, String whereSQL) {
        ArrayList<SmartNoteBean> list = new ArrayList<>();
        try {
            // With oldTime false, the cutoff is 86,400,000 ms before the current time. With
            // oldTime true, there is no date cutoff.
            String time = oldTime ? "" : " and date > " + (new Date().getTime() - 24 * 3600 * 1000);
            // whereSQL is inserted as given and must be a complete condition, because the date
            // clause that follows starts with and.
            String sql = "select * from mysmart where " + whereSQL + " " + time + " order by _id desc";
            Cursor cursor = DbController.getInstance(dbHelper).rawQuery(sql);
            while (cursor.moveToNext()) {
                SmartNoteBean bean = new SmartNoteBean();
                bean.initWithCursorData(cursor);
                bean.note = bean.note.replace("*su*-*su*", "\n");
                list.add(bean);
            }
        } catch (Exception e) {
            LogHelper.logException(e);
            list = null;
        }
        return list;
    }

    public ArrayList<SmartNoteBean> queryNotes(boolean oldTime, int deleted) {
        ArrayList<SmartNoteBean> list = new ArrayList<>();
        try {
            String time = oldTime ? "" : " and date > " + (new Date().getTime() - 24 * 3600 * 1000);
            String sql = "select * from mysmart where deleted = " + deleted + " " + time + " order by _id desc";
            Cursor cursor = DbController.getInstance(dbHelper).rawQuery(sql);
            while (cursor.moveToNext()) {
                SmartNoteBean bean = new SmartNoteBean();
                bean.initWithCursorData(cursor);
                bean.note = bean.note.replace("*su*-*su*", "\n");
                list.add(bean);
            }
        } catch (Exception e) {
            LogHelper.logException(e);
            list = null;
        }
        return list;
    }

    /**
     * 通过id查找相应的提醒
     *
     * @return 返回一一对应的查询结果
     */
    public RingBean queryRingBean(int my_id) {
        RingBean bean = new RingBean();
        try {
            // The call receives the rings table, the column name myid, my_id as text and a limit
            // of 1.
            Cursor cursor = DbController.getInstance(dbHelper).query("rings", null, "myid", String.valueOf(my_id), null, null, 1);
            if (cursor.moveToNext()) {
                // This method does not set bean.myid.
                bean.dbid = cursor.getInt(cursor.getColumnIndex("_id"));
                bean.ringDate = cursor.getLong(cursor.getColumnIndex("date"));
                // repeatType is read from column position 3, so it depends on the column order of
                // the rings table.
                bean.repeatType = cursor.getInt(3);
                bean.isRepeat = false;
                if (bean.repeatType != 0) {
                    bean.isRepeat = true;
                }
                LogHelper.Log_I("ixdatro_database", bean.toString());
            } else {
                // Null is returned when no row is found.
                bean = null;
            }
        } catch (Exception e) {
            LogHelper.logException(e);
            bean = null;
        }
        return bean;
    }

    /**
     * 查找提醒集合
     */
    public ArrayList<RingBean> queryRingList() {
        ArrayList<RingBean> list = new ArrayList<>();
        try {
            String sql = "select * from rings";
            Cursor cursor = DbController.getInstance(dbHelper).rawQuery(sql);
            while (cursor.moveToNext()) {
                RingBean bean = new RingBean();
                bean.dbid = cursor.getInt(cursor.getColumnIndex("_id"));
                bean.myid = cursor.getInt(cursor.getColumnIndex("myid"));
                bean.ringDate = cursor.getLong(cursor.getColumnIndex("date"));
                bean.repeatType = cursor.getInt(3);
                bean.isRepeat = false;
                if (bean.repeatType != 0) {
                    bean.isRepeat = true;
                }
                // Rows whose myid is 0 or negative are dropped.
                if (bean.myid > 0) {
                    list.add(bean);
                }
            }
        } catch (Exception e) {
            LogHelper.logException(e);
            list = null;
        }
        return list;
    }

}
