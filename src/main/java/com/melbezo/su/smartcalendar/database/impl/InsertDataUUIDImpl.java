/*
 * Same insert path as InsertDataImpl, except that the duplicate lookup for notes goes through
 * DBUUIDFactory's query implementation instead of DBFactory's.
 */
package com.melbezo.su.smartcalendar.database.impl;

import com.melbezo.su.smartcalendar.bean.note.RingBean;
import com.melbezo.su.smartcalendar.bean.note.SmartNoteBean;
import com.melbezo.su.smartcalendar.database.ConstantTable;
import com.melbezo.su.smartcalendar.database.DbController;
import com.melbezo.su.smartcalendar.database.DbHelper;

public class InsertDataUUIDImpl implements ConstantTable {
    private DbHelper dbHelper;
    public  InsertDataUUIDImpl(){
        dbHelper=DbHelper.getInstance();
    }
    public long insertNote(SmartNoteBean smartNoteBean){
        if(DBUUIDFactory.getQueryDataImpl().queryNote(smartNoteBean)!=null){
            // Returns -2 without writing when DBUUIDFactory's queryNote finds the note. The
            // DBFactory lookup is not consulted.
            return -2;
        }
        return DbController.getInstance(dbHelper).insertDateContent(TABLE_NAME_NOTE, smartNoteBean.toCursorWithData());
    }

    public long insertRing( long noteId,RingBean ringBean ){
        // The ring insert is the same as in InsertDataImpl, with no lookup before writing.
        return DbController.getInstance(dbHelper).insertDateContent(TABLE_NAME_RING, ringBean.toCursorWithData(noteId));
    }

}
