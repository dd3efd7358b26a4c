/*
 * Reconciles notes arriving from sync with the local "mysmart" table and the "rings" rows tied to
 * each note by myid. The restore methods look for an existing live row by nid, uuid or content.
 * With no match they insert the note and rebuild its ring. With a match whose deleted flag is 2
 * they reset the flag to 0 through UpdateDataImpl; otherwise they return -2 and write nothing.
 * save and delete find the row the same way and replace or remove it along with its ring rows;
 * queries log failures and return -1 or null.
 */
package com.melbezo.su.smartcalendar.database.impl;

import android.database.Cursor;

import com.melbezo.su.smartcalendar.app.Constant;
import com.melbezo.su.smartcalendar.app.MyApplication;
import com.melbezo.su.smartcalendar.bean.note.SmartNoteBean;
import com.melbezo.su.smartcalendar.database.ConstantTable;
import com.melbezo.su.smartcalendar.database.DbController;
import com.melbezo.su.smartcalendar.database.DbHelper;
import com.melbezo.su.smartcalendar.ring.RingController;
import com.melbezo.su.smartcalendar.util.LogHelper;
import com.melbezo.su.smartcalendar.util.UUIDGenerator;

import java.util.ArrayList;

/**
 * 同步相关数据库操作实现类
 */

public class SyncDataImpl implements ConstantTable, Constant {
	
	private DbHelper dbHelper;

	public SyncDataImpl() {
		dbHelper = DbHelper.getInstance();
	}

	// 转义 SQL 字符串中的单引号
	private static String escape(String value) {
		// Doubling each quote keeps the value inside the SQL string literal, so it's becomes
		// it''s; a null value becomes the text "null" instead of throwing.
		return String.valueOf(value).replace("'", "''");
	}


	/**
	 * Returns the new row id after an insert, 0 after reviving a row (updateNote always returns
	 * 0), or -2 when a live copy already exists.
	 */
	public long restoreWithNID(SmartNoteBean clBean) {
		long id;
		SmartNoteBean beanTemp = queryNoteWithNid(clBean);
		if (beanTemp == null) {
				// No live row with this nid, so matching falls back to the uuid.
				id = restoreWithUUID(clBean);
		} else {
			if (!beanTemp.note.equals(clBean.note)) {
				LogHelper.Log_I("ixdatro_database", "note not equal, insert new");
				// This aliases the incoming bean, so the fresh nid set next also changes the
				// caller's object; the differing local note is kept and the incoming one becomes a
				// separate row.
				beanTemp = clBean;
				beanTemp.nid = UUIDGenerator.generate36UUID();
				id = DbController.getInstance(dbHelper).insertDateContent(
						"mysmart", beanTemp.toCursorWithData());
				// 首先删除原有的
				if (beanTemp.ringBean != null)
					RingController.cancelAlarm(
							MyApplication.getContext(), beanTemp.ringBean);
				// Ring rows keyed by the new row id are cleared before the single ring row is
				// added below, so only this call's ring remains for that id.
				DbController.getInstance(dbHelper).delete("rings",
						"myid", String.valueOf(id));
				// 再建立新的
				if (clBean.isRing && beanTemp.ringBean != null) {
					DbController.getInstance(dbHelper).insertDateContent(
							"rings", beanTemp.ringBean.toCursorWithData(id));
				}
			} else {
				// The query already excludes deleted == 1, so a match here is live or flagged 2;
				// only flag 2 is reset to 0.
				if (beanTemp.deleted == 2) {
					id = DBFactory
							.getUpdateDataInterf()
							.updateNote(
									beanTemp,
									"deleted",
									String.valueOf(0));
				} else {
					// -2 tells the caller an identical live note exists and nothing was written.
					id = -2;
				}
			}
		}

		return id;
	}

	/**
	 * Same insert, revive or -2 flow as the nid path, matched on uuid instead.
	 */
	public long restoreWithUUID(SmartNoteBean clBean) {
		SmartNoteBean beanTemp = queryNoteWithUUID(clBean);
		long id;
		if (beanTemp == null) {
			LogHelper.Log_I("ixdatro_database", "no uuid, insert new");
			id = DbController.getInstance(dbHelper).insertDateContent(
					"mysmart", clBean.toCursorWithData());
			// 首先删除原有的
			if (clBean.ringBean != null)
				RingController.cancelAlarm(
						MyApplication.getContext(), clBean.ringBean);
			DbController.getInstance(dbHelper).delete("rings", "myid",
					String.valueOf(id));
			// 再建立新的
			if (clBean.isRing && clBean.ringBean != null) {
				DbController.getInstance(dbHelper).insertDateContent(
						"rings", clBean.ringBean.toCursorWithData(id));
			}
		} else {
			// 修改已删除的记录 恢复原来的
			if (beanTemp.deleted == 2) {
				id = DBFactory
						.getUpdateDataInterf()
						.updateNote(beanTemp,
								"deleted",
								String.valueOf(0));
			} else {
				id = -2;
			}
		}
		return id;
	}

	/**
	 * Matches the incoming note text against the content column, so two notes with equal text
	 * count as the same note.
	 */
	public long restoreWithContent(SmartNoteBean clBean) {
		SmartNoteBean beanTemp = queryNoteWithContent(clBean);
		long id;
		if (beanTemp == null) {
			id = DbController.getInstance(dbHelper).insertDateContent(
					"mysmart", clBean.toCursorWithData());
			// 首先删除原有的
			if (clBean.ringBean != null)
				RingController.cancelAlarm(
						MyApplication.getContext(), clBean.ringBean);
			DbController.getInstance(dbHelper).delete("rings", "myid",
					String.valueOf(id));
			// 再建立新的
			if (clBean.isRing && clBean.ringBean != null) {
				DbController.getInstance(dbHelper).insertDateContent(
						"rings", clBean.ringBean.toCursorWithData(id));
			}
		} else {
			// 修改已删除的记录 恢复原来的
			if (beanTemp.deleted == 2) {
				id = DBFactory
						.getUpdateDataInterf()
						.updateNote(beanTemp,
								"deleted",
								String.valueOf(0));
			} else {
				id = -2;
			}
		}
		return id;
	}
	
	public void save(SmartNoteBean smartNoteBean){
		// Passing false skips rows with deleted == 1, so a soft-deleted copy is not reused and -1
		// means no live nid match.
		long id = queryNote(smartNoteBean, false);
		
		if (id == -1) {
			// A uuid match reuses that row's id and is updated like a nid match.
			SmartNoteBean beanTemp = queryNoteWithUUID(smartNoteBean);
			if (beanTemp != null) {
				id = beanTemp.id;
			}
		}

		if (id == -1) {
			id = DbController
					.getInstance(dbHelper)
					.insertDateContent("mysmart", smartNoteBean.toCursorWithData());
		} else {
		    // An existing row is overwritten in place, and its old alarm and ring rows are dropped
		    // so the ring step below starts empty.
		    DbController.getInstance(dbHelper).update(
		    		smartNoteBean.toCursorWithData(), "mysmart", "_id", String.valueOf(id));
			if (smartNoteBean.ringBean != null)
				RingController.cancelAlarm(
						MyApplication.getContext(), smartNoteBean.ringBean);
			DbController.getInstance(dbHelper).delete("rings",
					"myid", String.valueOf(id));
		}
		
		// Runs for both paths, so an inserted note and an updated note each get at most this one
		// new ring row.
		if (smartNoteBean.isRing && smartNoteBean.ringBean != null) {
			DbController.getInstance(dbHelper).insertDateContent(
					"rings", smartNoteBean.ringBean.toCursorWithData(id));
		}
	}
	
	public void delete(SmartNoteBean smartNoteBean){
		long id = queryNote(smartNoteBean, false);
		
		// With no live nid row, rows with this nid are removed anyway, which catches rows flagged
		// deleted == 1; only mysmart rows are touched on that path.
		if (id == -1) {
			DbController.getInstance(dbHelper).delete("mysmart", "nid", smartNoteBean.nid);
		}else {
			DbController.getInstance(dbHelper).delete("mysmart", "_id", String.valueOf(id));
			DbController.getInstance(dbHelper).delete("rings", "myid", String.valueOf(id));
		}
	}

	public long queryNote(SmartNoteBean clBean, boolean checkDeleted) {
		long id = -1;
		Cursor cursor;
		try {
			// checkDeleted true leaves out the filter, so soft-deleted rows (deleted == 1) can
			// match too.
			String sql_delete = checkDeleted ? " " : " and deleted != 1 ";
			String sql = "select * from mysmart where nid='" + escape(clBean.nid) + "'" + sql_delete
					+ " limit 1";
			cursor = DbController.getInstance(dbHelper).rawQuery(sql);
			if (cursor.moveToNext()) {
				SmartNoteBean clTemp = new SmartNoteBean();
				clTemp.initWithCursorData(cursor);
				id = clTemp.id;
			}
		} catch (Exception e) {
			LogHelper.logException(e);
		}
		return id;
	}

	public SmartNoteBean queryNoteWithContent(SmartNoteBean clBean) {
		SmartNoteBean clTemp = null;
		Cursor cursor;
		try {
			String sql = "select * from mysmart where content='" + escape(clBean.note)
					+ "' and deleted != 1  limit 1";
			cursor = DbController.getInstance(dbHelper).rawQuery(sql);
			if (cursor.moveToNext()) {
				// A row that fails to parse yields null rather than a half-filled bean.
				try {
					clTemp = new SmartNoteBean();
					clTemp.initWithCursorData(cursor);
				} catch (Exception e) {
					clTemp = null;
					LogHelper.logException(e);
				}
			}
		} catch (Exception e) {
			LogHelper.logException(e);
		}
		return clTemp;
	}

	public SmartNoteBean queryNoteWithUUID(SmartNoteBean clBean) {
		SmartNoteBean clTemp = null;
		Cursor cursor;
		try {
			String sql = "select * from mysmart where uuid='" + escape(clBean.uuid)
					+ "' and deleted != 1  limit 1";
			cursor = DbController.getInstance(dbHelper).rawQuery(sql);
			if (cursor.moveToNext()) {
				try {
					clTemp = new SmartNoteBean();
					clTemp.initWithCursorData(cursor);
				} catch (Exception e) {
					clTemp = null;
					LogHelper.logException(e);
				}
			}
		} catch (Exception e) {
			LogHelper.logException(e);
		}
		return clTemp;
	}

	public SmartNoteBean queryNoteWithNid(SmartNoteBean clBean) {
		SmartNoteBean clTemp = null;
		Cursor cursor;
		try {
			String sql_delete = " and deleted != 1 ";

			String sql = "select * from mysmart where nid='" + escape(clBean.nid) + "'" + sql_delete
					+ " limit 1";
			cursor = DbController.getInstance(dbHelper).rawQuery(sql);
			if (cursor.moveToNext()) {
				clTemp = new SmartNoteBean();
				clTemp.initWithCursorData(cursor);
			}
		} catch (Exception e) {
			LogHelper.logException(e);
		}
		return clTemp;
	}
	
	public ArrayList<SmartNoteBean> queryAllNotes(){
		ArrayList<SmartNoteBean> formUsedBeanList = new ArrayList<SmartNoteBean>();
		Cursor cursor;
		try {
			String sql = "select * from mysmart where deleted != 1 ";

			cursor = DbController.getInstance(dbHelper).rawQuery(sql);
			while (cursor.moveToNext()) {
				try {
					SmartNoteBean formUsedBean = new SmartNoteBean();
					formUsedBean.initWithCursorData(cursor);

					// Every *su*-*su* marker in the stored text is turned into a newline before
					// the note is listed.
					formUsedBean.note = formUsedBean.note.replace("*su*-*su*",
							"\n");
					formUsedBeanList.add(formUsedBean);
				} catch (Exception e) {
					LogHelper.logException(e);
				}
			}
		} catch (Exception e) {
			LogHelper.logException(e);
			// A failed query returns null rather than an empty list, so callers must tell the two
			// apart.
			formUsedBeanList = null;
		}
		return formUsedBeanList;
	}

}
