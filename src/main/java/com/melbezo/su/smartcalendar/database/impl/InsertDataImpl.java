/*
 * Inserts notes and rings through DbController. A note is written only after DBFactory's query
 * implementation finds no existing match for it.
 */
package com.melbezo.su.smartcalendar.database.impl;

import com.melbezo.su.smartcalendar.bean.note.RingBean;
import com.melbezo.su.smartcalendar.bean.note.SmartNoteBean;
import com.melbezo.su.smartcalendar.database.ConstantTable;
import com.melbezo.su.smartcalendar.database.DbController;
import com.melbezo.su.smartcalendar.database.DbHelper;

public class InsertDataImpl implements ConstantTable {
    private DbHelper dbHelper;
    public  InsertDataImpl(){
        dbHelper=DbHelper.getInstance();
    }
    public long insertNote(SmartNoteBean smartNoteBean){
        if(DBFactory.getQueryDataImpl().queryNote(smartNoteBean)!=null){
            // -2 means the lookup found a match and nothing was written. This lets callers tell a
            // duplicate apart from the insert call's own result.
            return -2;
        }
        return DbController.getInstance(dbHelper).insertDateContent(TABLE_NAME_NOTE, smartNoteBean.toCursorWithData());
    }

    public long insertRing( long noteId,RingBean ringBean ){
        // Unlike insertNote, no lookup runs first, so a repeat is stopped only by constraints on
        // the rings table.
        return DbController.getInstance(dbHelper).insertDateContent(TABLE_NAME_RING, ringBean.toCursorWithData(noteId));
    }

}
