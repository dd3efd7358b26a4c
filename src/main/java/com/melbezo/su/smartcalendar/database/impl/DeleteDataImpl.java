/*
 * Soft-deletes notes by writing a state code into the notes table's deleted column: 1 for over, 2
 * for deleted, 3 for filed and 0 to restore. The three methods that set a nonzero code first
 * remove the note's ring row, if it has one. The undo methods only reset the code and do not
 * recreate a ring.
 */
package com.melbezo.su.smartcalendar.database.impl;

import com.melbezo.su.smartcalendar.app.Constant;
import com.melbezo.su.smartcalendar.bean.note.RingBean;
import com.melbezo.su.smartcalendar.bean.note.SmartNoteBean;
import com.melbezo.su.smartcalendar.database.ConstantTable;
import com.melbezo.su.smartcalendar.database.DbController;
import com.melbezo.su.smartcalendar.database.DbHelper;

public class DeleteDataImpl  implements ConstantTable, Constant{
    private DbHelper dbHelper;
    public  DeleteDataImpl(){
        dbHelper=DbHelper.getInstance();
    }

    public long filingNote(SmartNoteBean smartNoteBean){
        if(smartNoteBean.ringBean!=null){
            deleteRing(smartNoteBean.ringBean);
        }
        // The ring row is deleted before this update runs, so it is gone even if the update fails.
        return DBFactory.getUpdateDataInterf().updateNote(smartNoteBean,"deleted",String.valueOf(3));
    }

    public long overNote(SmartNoteBean smartNoteBean) {
        if(smartNoteBean.ringBean!=null){
            deleteRing(smartNoteBean.ringBean);
        }
        return DBFactory.getUpdateDataInterf().updateNote(smartNoteBean,"deleted",String.valueOf(1));
    }

    public long deleteNote(SmartNoteBean smartNoteBean) {
        if(smartNoteBean.ringBean!=null){
            deleteRing(smartNoteBean.ringBean);
        }
        return DBFactory.getUpdateDataInterf().updateNote(smartNoteBean,"deleted",String.valueOf(2));
    }


    /**
     * Both undo methods write the same 0, so after a restore nothing records which state the note
     * came from.
     */
    public long undoDeleteNote(SmartNoteBean smartNoteBean){
        return DBFactory.getUpdateDataInterf().updateNote(smartNoteBean,"deleted",String.valueOf(0));
    }

    public long undoFilingNote(SmartNoteBean smartNoteBean){
        return DBFactory.getUpdateDataInterf().updateNote(smartNoteBean,"deleted",String.valueOf(0));
    }



    public void deleteRing(RingBean ringBean ){
        // Deletes rows whose myid equals ringBean.myid. Because myid is UNIQUE, this removes at
        // most one row.
        DbController.getInstance(dbHelper).delete(TABLE_NAME_RING, "myid", String.valueOf(ringBean.myid));
    }
}
