/*
 * Changes existing note rows in "mysmart". One method sets a single column on the row with the
 * bean's id. The other soft-deletes that row (deleted = 1), drops its ring and alarm, and inserts
 * the bean as a new row whose ring is stored under the new id.
 */
package com.melbezo.su.smartcalendar.database.impl;

import com.melbezo.su.smartcalendar.app.Constant;
import com.melbezo.su.smartcalendar.app.MyApplication;
import com.melbezo.su.smartcalendar.bean.note.SmartNoteBean;
import com.melbezo.su.smartcalendar.database.ConstantTable;
import com.melbezo.su.smartcalendar.database.DbController;
import com.melbezo.su.smartcalendar.database.DbHelper;
import com.melbezo.su.smartcalendar.ring.RingController;

/**
 * 慎重修改此类
 */
public class UpdateDataImpl implements ConstantTable, Constant {

	private DbHelper dbHelper;

	public UpdateDataImpl() {
		dbHelper = DbHelper.getInstance();
	}

	/**
	 * 单一字段更新
	 */
	public long updateNote(SmartNoteBean clBean, String field, String value) {
		DbController.getInstance(dbHelper).update("mysmart", "_id",
				String.valueOf(clBean.id), field, value);
		// Returns 0 whatever the update touched; the restore methods in SyncDataImpl hand this 0
		// back to their callers.
		return 0;
	}


	// 将原记录标记为已删除，再插入新记录
	public long updateNote(SmartNoteBean clBean) {
		DbController.getInstance(dbHelper).update("mysmart", "_id",
				String.valueOf(clBean.id), "deleted",
				String.valueOf(1));
		if (clBean.ringBean != null) {
			// myid must point at the old row so deleteRing removes that row's rings before the id
			// changes.
			clBean.ringBean.myid = clBean.id;
			DBFactory.getDeleteDataImpl().deleteRing(clBean.ringBean);
			RingController.cancelAlarm(
					MyApplication.getContext(), clBean.ringBean);
		}
		long id = DbController.getInstance(dbHelper).insertDateContent(
				"mysmart", clBean.toCursorWithData());
		if (clBean.isRing) {
			// The ring is attached to the freshly inserted row id, not the soft-deleted one.
			DBFactory.getInsertDatabaseImpl().insertRing(id, clBean.ringBean);
		}
		return id;
	}
}
