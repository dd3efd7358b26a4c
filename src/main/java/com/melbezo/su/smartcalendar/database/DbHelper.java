/*
 * Opens the single SQLite database and keeps its schema in line with ConstantTable. onCreate
 * builds both tables with every alter, and onUpgrade adds only the columns an older version lacks.
 * fixTable compares the live note column count with DATABASE_COLUMNS on a background thread and
 * replays the note alters if the counts differ. Everything reaches the helper through getInstance,
 * which needs MyApplication's context to be set first.
 */
package com.melbezo.su.smartcalendar.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melbezo.su.smartcalendar.app.MyApplication;
import com.melbezo.su.smartcalendar.database.impl.DBFactory;
import com.melbezo.su.smartcalendar.util.LogHelper;

public class DbHelper extends SQLiteOpenHelper implements ConstantDb {

    /**
     * Set only by getInstance on its first call and reused after that.
     */
    public static DbHelper dbHelperInstance = null;
    /**
     * onUpgrade picks its branch by how far oldVersion is below this value, so raising it also
     * changes which statements each old version gets.
     */
    public static final int DATEBASE_VERSION = 11;
    /**
     * The number of note-table columns a complete schema has: 4 from the create statement plus 9
     * alters.
     */
    public static  final  int  DATABASE_COLUMNS=13;
    /**
     * This runs on a background thread. On a count mismatch it replays every note alter; each
     * statement is isolated, so a failure is only logged and does not stop the ones after it.
     */
    public static void fixTable(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // SQLite's add column has no if-not-exists form, so each alter for a column
                    // that is already there throws. safeFixSQL logs that throw, and only the
                    // missing columns end up added. The ring alter is not replayed here.
                    if(DATABASE_COLUMNS!= DBFactory.getQueryDataImpl().debugGetDbColumnsCount()){
                        safeFixSQL(SQL_NOTE_UPDATE1);
                        safeFixSQL(SQL_NOTE_UPDATE2);
                        safeFixSQL(SQL_NOTE_UPDATE3);
                        safeFixSQL(SQL_NOTE_UPDATE4);
                        safeFixSQL(SQL_NOTE_UPDATE5);
                        safeFixSQL(SQL_NOTE_UPDATE6);
                        safeFixSQL(SQL_NOTE_UPDATE7);
                        safeFixSQL(SQL_NOTE_UPDATE7_1);
                        safeFixSQL(SQL_NOTE_UPDATE8);
                        LogHelper.Log_E("ixdatro_note","数据库发生错误，已经进行了修复");
                    }else{
                        LogHelper.Log_I("ixdatro_note","数据库校验完毕");
                    }
                }catch (Exception ex){
                    LogHelper.logException(ex);
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs one statement through the controller and logs a failure instead of throwing it.
     */
    private static void safeFixSQL(String sql) {
        try {
            // This goes through DbHelper.getInstance, so a null application context throws a
            // RuntimeException, which the catch below logs.
            DbController.getInstance(DbHelper.getInstance()).execSQL(sql);
        } catch (Exception ex) {
            LogHelper.logException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Built on first use from the application context. It throws instead of returning null when
     * that context is missing.
     */
    public static DbHelper getInstance() {

        if (dbHelperInstance == null) {
            if (MyApplication.getContext() == null) {
                throw new RuntimeException("Application not initialized");
            }
            dbHelperInstance = new DbHelper(MyApplication.getContext());
        }
        return dbHelperInstance;
    }


    private DbHelper(Context context) {
        // SQLiteOpenHelper compares this version with the stored one when the database is opened,
        // and calls onCreate or onUpgrade to match.
        super(context, Database_Name, null, DATEBASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Nothing here catches errors, so any failing statement propagates out of onCreate, unlike
        // in onUpgrade. The order gives the notes table all 13 columns, with nid added last.
        sqLiteDatabase.execSQL(SQL_CREATE_NOTE);
        sqLiteDatabase.execSQL(SQL_NOTE_UPDATE1);
        sqLiteDatabase.execSQL(SQL_NOTE_UPDATE2);
        sqLiteDatabase.execSQL(SQL_NOTE_UPDATE3);
        sqLiteDatabase.execSQL(SQL_NOTE_UPDATE4);
        sqLiteDatabase.execSQL(SQL_NOTE_UPDATE5);
        sqLiteDatabase.execSQL(SQL_NOTE_UPDATE6);
        sqLiteDatabase.execSQL(SQL_NOTE_UPDATE7);
        sqLiteDatabase.execSQL(SQL_NOTE_UPDATE7_1);
        sqLiteDatabase.execSQL(SQL_CREATE_RING);
        sqLiteDatabase.execSQL(SQL_RING_UPDATE1);
        sqLiteDatabase.execSQL(SQL_NOTE_UPDATE8);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        LogHelper.Log_E("DataBase Update ", "erroe" + oldVersion + " to " + newVersion);
        try {

            // For version 11: old 10 or 9 adds only nid; old 8 adds uuid then nid; old 7 adds
            // uuid, bigimage and nid; anything older replays everything. For example, oldVersion 8
            // equals 11 - 3 and runs the two statements for uuid and nid. In the first four
            // branches a throw skips the rest of that branch and lands in the outer catch, so
            // onUpgrade still returns normally.
            if (oldVersion != newVersion) {
                if (oldVersion == (DATEBASE_VERSION - 1)) {
                    sqLiteDatabase.execSQL(SQL_NOTE_UPDATE8);
                } else if (oldVersion == (DATEBASE_VERSION - 2)) {
                    sqLiteDatabase.execSQL(SQL_NOTE_UPDATE8);
                }else if (oldVersion == (DATEBASE_VERSION - 3)) {
                    sqLiteDatabase.execSQL(SQL_NOTE_UPDATE7_1);
                    sqLiteDatabase.execSQL(SQL_NOTE_UPDATE8);
                }else if (oldVersion == (DATEBASE_VERSION - 4)) {
                    sqLiteDatabase.execSQL(SQL_NOTE_UPDATE7_1);
                    sqLiteDatabase.execSQL(SQL_NOTE_UPDATE7);
                    sqLiteDatabase.execSQL(SQL_NOTE_UPDATE8);
                } else {
                    // Each statement is isolated, so a table or column that already exists only
                    // logs, and the statements after it still run.
                    safeExeclSQL(sqLiteDatabase, SQL_CREATE_RING);
                    safeExeclSQL(sqLiteDatabase, SQL_RING_UPDATE1);
                    safeExeclSQL(sqLiteDatabase, SQL_NOTE_UPDATE1);
                    safeExeclSQL(sqLiteDatabase, SQL_NOTE_UPDATE2);
                    safeExeclSQL(sqLiteDatabase, SQL_NOTE_UPDATE4);
                    safeExeclSQL(sqLiteDatabase, SQL_NOTE_UPDATE3);
                    safeExeclSQL(sqLiteDatabase, SQL_NOTE_UPDATE5);
                    safeExeclSQL(sqLiteDatabase, SQL_NOTE_UPDATE6);
                    safeExeclSQL(sqLiteDatabase, SQL_NOTE_UPDATE7_1);
                    safeExeclSQL(sqLiteDatabase, SQL_NOTE_UPDATE7);
                    safeExeclSQL(sqLiteDatabase, SQL_NOTE_UPDATE8);

                }
            }
        } catch (Exception ex) {
            LogHelper.logException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Logs a failing statement instead of throwing it, so a run of these calls continues past
     * errors.
     */
    public void safeExeclSQL(SQLiteDatabase sqLiteDatabase, String sql) {
        try {
            sqLiteDatabase.execSQL(sql);
        } catch (Exception ex) {
            LogHelper.logException(ex);
            ex.printStackTrace();
        }
    }
}
