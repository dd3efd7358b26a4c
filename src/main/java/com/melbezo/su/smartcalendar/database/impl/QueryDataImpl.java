/*
 * Reads notes from the mysmart table and reminders from the rings table with raw SQL built by
 * string concatenation, turning rows into SmartNoteBean, RingBean or DebugBean objects. Each
 * lookup passes the DbHelper to DbController.getInstance, gets a cursor, walks it with moveToNext
 * and converts the rows. Failures are logged and turned into null, or into a message for the debug
 * methods, instead of being thrown. Text placed inside quoted literals goes through escapeSql
 * first. Note lookups differ in how they treat the deleted column, and some failure paths call
 * DbHelper.fixTable before returning.
 */
package com.melbezo.su.smartcalendar.database.impl;

import android.database.Cursor;

import com.melbezo.su.smartcalendar.app.MyApplication;
import com.melbezo.su.smartcalendar.app.SP;
import com.melbezo.su.smartcalendar.bean.DebugBean;
import com.melbezo.su.smartcalendar.bean.note.RingBean;
import com.melbezo.su.smartcalendar.bean.note.SmartNoteBean;
import com.melbezo.su.smartcalendar.database.ConstantTable;
import com.melbezo.su.smartcalendar.database.DbController;
import com.melbezo.su.smartcalendar.database.DbHelper;
import com.melbezo.su.smartcalendar.util.LogHelper;

import java.util.ArrayList;
import java.util.Date;

public class QueryDataImpl implements ConstantTable {

    /**
     * Taken from DbHelper.getInstance when the object is built and handed to
     * DbController.getInstance on every query.
     */
    private DbHelper dbHelper = DbHelper.getInstance();

    /**
     * 转义SQL字符串字面量中的单引号
     */
    private static String escapeSql(String value) {
        // Doubling each quote keeps a value such as it's inside a literal, as 'it''s'. A null
        // value stays null, and concatenation then writes the letters null into the SQL.
        return value == null ? null : value.replace("'", "''");
    }

    public SmartNoteBean queryNote(SmartNoteBean smartNoteBean) {
        // The default lookup leaves out soft-deleted rows.
        return queryNote(smartNoteBean, false);
    }

    /**
     * 按日期和内容查找
     *
     * @param bean 条件内容
     * @return 结果
     */
    public SmartNoteBean queryNote(SmartNoteBean bean, boolean includeDeleted) {
        try {
            // Without includeDeleted, only rows whose deleted value is exactly 0 match, so a row
            // marked with any other value is skipped.
            String delFilter = includeDeleted ? " " : " and deleted = 0 ";
            // Needs the stored content to match exactly and the date column to equal the bean's
            // date value. limit 1 returns at most the first match.
            String sql = "select * from mysmart where content='" + escapeSql(bean.note) + "' and date =" +
                    bean.dateBean.getDate() + delFilter + " limit 1";
            Cursor cursor = DbController.getInstance(dbHelper).rawQuery(sql);
            if (cursor.moveToNext()) {
                try {
                    // A new bean is built from the row and returned; the argument passed in is not
                    // filled in.
                    bean = new SmartNoteBean();
                    bean.initWithCursorData(cursor);
                    cursor.close();
                    return bean;
                } catch (Exception e) {
                    // If converting the row fails, the error is logged and the method falls
                    // through to close the cursor and return null.
                    LogHelper.logException(e);
                }

            }
            cursor.close();
        } catch (Exception e) {
            // A failure in building or running the query is logged and followed by
            // DbHelper.fixTable, and the method then returns null.
            LogHelper.logException(e);
            LogHelper.Log_E("database", e.getMessage());
            //坏库修复
            DbHelper.fixTable();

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
            // The id arrives as text and is compared inside quotes. No deleted filter applies, so
            // soft-deleted rows are found too.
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
            // Closes the cursor when conversion throws after the query has already returned one.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 通过nid查询未删除的记录
     *
     * @param nid 服务器id
     * @return bean
     */
    public SmartNoteBean queryNid(String nid) {
        Cursor cursor = null;
        try {
            // Leaves out only rows whose deleted value is 1, so rows with 0 or any other value,
            // such as 2, can still be returned.
            String sql = "select * from mysmart where deleted != 1 and nid ='" + escapeSql(nid) +
                    "' limit 1";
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
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 搜索笔记
     *
     * @param values 搜索的关键字
     * @return 返回查询结果
     */
    public ArrayList<SmartNoteBean> searchNotes(String values) {
        ArrayList<SmartNoteBean> list = new ArrayList<>();
        try {
            // The keyword may appear anywhere in content. escapeSql handles only quotes, so % and
            // _ in the keyword keep their LIKE meaning. Results are ordered newest first by _id.
            String sql = "select * from mysmart where deleted = 0 and content like '%" + escapeSql(values)
                    + "%' order by _id desc";

            Cursor cursor = DbController.getInstance(dbHelper).rawQuery(sql);

            while (cursor.moveToNext()) {
                try {
                    SmartNoteBean bean = new SmartNoteBean();
                    bean.initWithCursorData(cursor);
                    // Each *su*-*su* marker in the stored text becomes a newline in the returned
                    // note.
                    bean.note = bean.note.replace("*su*-*su*", "\n");
                    list.add(bean);
                } catch (Exception e) {
                    // A row that fails to convert is logged and left out, and the remaining rows
                    // are still collected.
                    LogHelper.logException(e);
                }
            }
            cursor.close();
        } catch (Exception e) {
            LogHelper.logException(e);
            // A failed query gives null rather than an empty list. A query with no matches gives
            // an empty list.
            list = null;
        }
        return list;
    }

    /**
     * 查询所有存在的记录
     *
     * @param oldTime 是否包含过期的
     * @return 查询结果
     */
    public ArrayList<SmartNoteBean> queryNotes(boolean oldTime) {
        // Delegates with deleted = 0, so only rows whose deleted value is 0 are returned.
        return queryNotes(oldTime, 0);
    }

    /**
     * 按条件查询记录
     *
     * @param oldTime 是否包含过期的
     * @return 查询结果
     */
    public ArrayList<SmartNoteBean> queryNotes(boolean oldTime, String whereSQL) {
        ArrayList<SmartNoteBean> list = new ArrayList<SmartNoteBean>();
        try {
            // With oldTime false, only rows whose date is above now minus 86,400,000 ms are kept.
            // At now = 1,700,000,000,000 the clause is date > 1,699,913,600,000. The product
            // 24*3600*1000 fits in an int before it is subtracted from the long time.
            String time = oldTime ? "" : " and date > " + (new Date().getTime() - 24 * 3600 * 1000);
            // whereSQL is inserted as given and is followed by a clause starting with and. It must
            // therefore be a complete, non-empty condition such as deleted = 0.
            String sql = "select * from mysmart where " + whereSQL + " " + time + " order by _id desc";
            Cursor cursor = DbController.getInstance(dbHelper).rawQuery(sql);
            while (cursor.moveToNext()) {
                try {
                    SmartNoteBean bean = new SmartNoteBean();
                    bean.initWithCursorData(cursor);
                    bean.note = bean.note.replace("*su*-*su*", "\n");
                    list.add(bean);
                } catch (Exception e) {
                    LogHelper.logException(e);
                }
            }
            cursor.close();
        } catch (Exception e) {
            LogHelper.logException(e);
            list = null;
        }
        return list;
    }

    public ArrayList<SmartNoteBean> queryNotes(boolean oldTime, int deleted) {
        ArrayList<SmartNoteBean> list = new ArrayList<SmartNoteBean>();
        try {
            String time = oldTime ? "" : " and date > " + (new Date().getTime() - 24 * 3600 * 1000);
            // deleted is compared with the given number, so 0 selects rows not marked as deleted.
            String sql = "select * from mysmart where deleted = " + deleted + " " + time + " order by _id desc";
            Cursor cursor = DbController.getInstance(dbHelper).rawQuery(sql);
            while (cursor.moveToNext()) {
                try {
                    SmartNoteBean bean = new SmartNoteBean();
                    bean.initWithCursorData(cursor);
                    bean.note = bean.note.replace("*su*-*su*", "\n");
                    list.add(bean);
                } catch (Exception e) {
                    LogHelper.logException(e);
                }
            }
            cursor.close();
        } catch (Exception e) {
            // Unlike the whereSQL variant, a failure here also calls DbHelper.fixTable before null
            // is returned.
            DbHelper.fixTable();//坏库修复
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
            // DbController.query receives the rings table, the column name myid, my_id as text and
            // a limit of 1. Only the first row returned is read.
            Cursor cursor = DbController.getInstance(dbHelper).query("rings", null, "myid",
                    String.valueOf(my_id), null, null, 1);
            if (cursor.moveToNext()) {
                bean.dbid = cursor.getInt(cursor.getColumnIndex("_id"));
                bean.myid = cursor.getInt(cursor.getColumnIndex("myid"));
                bean.ringDate = cursor.getLong(cursor.getColumnIndex("date"));
                // repeatType is read from column position 3 rather than by name, so it depends on
                // the column order of the rings table.
                bean.repeatType = cursor.getInt(3);
                bean.isRepeat = false;
                // isRepeat is true for any nonzero repeatType, negative values included.
                if (bean.repeatType != 0) {
                    bean.isRepeat = true;
                }
                LogHelper.Log_I("ixdatro_database", bean.toString());
            } else {
                // Null is returned when no row is found, and also after any failure.
                bean = null;
            }
            cursor.close();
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
        ArrayList<RingBean> list = new ArrayList<RingBean>();
        try {
            // Reads every reminder row with no SQL filter or ordering; rows are filtered in the
            // loop.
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
                // Rows whose myid is 0 or negative are dropped from the result.
                if (bean.myid > 0) {
                    list.add(bean);
                }
            }
            cursor.close();
        } catch (Exception e) {
            LogHelper.logException(e);
            // A failure gives null, and a table with no qualifying rows gives an empty list.
            list = null;
        }
        return list;
    }

    public String debugGetDbNum() {
        String result;
        try {
            String sql = "select * from mysmart ";
            Cursor cursor = DbController.getInstance(dbHelper).rawQuery(sql);
            // The count covers every mysmart row, soft-deleted ones included. On failure, the
            // exception message is returned in place of a number.
            result = String.valueOf(cursor.getCount());
        } catch (Exception e) {
            LogHelper.logException(e);
            result = e.getMessage();
        }

        return result;
    }

    public int debugGetDbColumnsCount() {
        int result;
        try {
            String sql = "select * from mysmart ";
            Cursor cursor = DbController.getInstance(dbHelper).rawQuery(sql);
            result = cursor.getColumnCount();
        } catch (Exception e) {
            LogHelper.logException(e);
            // The count falls back to 0 when the query fails.
            result = 0;
        }

        return result;
    }

    public String debugGetDbColumns() {
        String result;
        try {
            String sql = "select * from mysmart ";
            Cursor cursor = DbController.getInstance(dbHelper).rawQuery(sql);
            String[] columns = cursor.getColumnNames();
            // For columns a and b, the result is count:2 columns:a;b; with a trailing semicolon.
            StringBuffer stringBuffer = new StringBuffer("count:" + cursor.getColumnCount()
                    + " columns:");
            for (String column : columns) {
                stringBuffer.append(column + ";");
            }
            result = stringBuffer.toString();
        } catch (Exception e) {
            LogHelper.logException(e);
            result = e.getMessage();
        }

        return result;
    }

    public ArrayList<DebugBean> debugGetAllData(boolean showNote) {
        ArrayList<DebugBean> list = new ArrayList<DebugBean>();
        try {
            String sql = "select * from mysmart ";
            Cursor cursor = DbController.getInstance(dbHelper).rawQuery(sql);
            while (cursor.moveToNext()) {
                try {
                    // Reads only _id, deleted and content by name. content is copied only when
                    // showNote is true, so the list can be shown without the note text.
                    int dbid = cursor.getInt(cursor.getColumnIndex("_id"));
                    int deleted = cursor.getInt(cursor.getColumnIndex("deleted"));
                    String note = cursor.getString(cursor.getColumnIndex("content"));

                    DebugBean bean = new DebugBean();
                    bean.id = dbid;
                    bean.deleted = deleted;
                    if (showNote) {
                        bean.note = note;
                    }


                    list.add(bean);
                } catch (Exception e) {
                    LogHelper.logException(e);
                    // A row that fails still adds a bean whose note holds the error message, so
                    // each row yields exactly one entry.
                    DebugBean bean = new DebugBean();
                    bean.note = e.getMessage();
                    list.add(bean);
                }
            }
        } catch (Exception e) {
            LogHelper.logException(e);
            // A failure outside the row loop adds one more bean carrying the message. The returned
            // list is never null.
            DebugBean bean = new DebugBean();
            bean.note = e.getMessage();
            list.add(bean);
        }
        return list;
    }

    public ArrayList<DebugBean> debugIndexNotes(boolean showNote) {
        // Reads the oldtime preference, which defaults to true and so applies no date cutoff, and
        // then applies the same 24-hour rule as queryNotes.
        boolean oldTime = SP.getSpBoolean(
                MyApplication.getContext(), "oldtime", true);
        ArrayList<DebugBean> list = new ArrayList<>();
        try {
            String time = oldTime ? "" : " and date > " + (new Date().getTime() - 24 * 3600 *
                    1000);
            String whereSQL = "where deleted = 0 ";
            // Here whereSQL already contains the word where, unlike the whereSQL parameter of
            // queryNotes, and time starts with and.
            String sql = "select * from mysmart " + whereSQL + time + " order by _id desc";
            Cursor cursor = DbController.getInstance(dbHelper).rawQuery(sql);
            while (cursor.moveToNext()) {
                try {
                    SmartNoteBean noteBean = new SmartNoteBean();
                    noteBean.initWithCursorData(cursor);
                    noteBean.note = noteBean.note.replace("*su*-*su*", "\n");

                    DebugBean bean = new DebugBean();
                    bean.id = noteBean.id;
                    bean.deleted = noteBean.deleted;
                    if (showNote) {
                        bean.note = noteBean.note;
                    }


                    list.add(bean);
                } catch (Exception e) {
                    LogHelper.logException(e);
                    DebugBean bean = new DebugBean();
                    // Row failures add the SQL text to the message to show what was run.
                    bean.note = e.getMessage() + " SQL:" + sql;
                    list.add(bean);
                }
            }
        } catch (Exception e) {
            LogHelper.logException(e);
            DebugBean bean = new DebugBean();
            bean.note = e.getMessage();
            list.add(bean);
        }
        return list;
    }

}
