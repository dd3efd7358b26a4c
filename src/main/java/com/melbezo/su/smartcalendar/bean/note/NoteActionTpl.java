/*
 * Lists the lifecycle and sync actions a note supports; each returns a long result, and
 * getDbImages returns the note's stored image string.
 */
package com.melbezo.su.smartcalendar.bean.note;

public interface NoteActionTpl {
	public long delete();
	public long undoDelete();
	public long hide();
	public long undoHide();
	public long update();
	public long save();
	public long filing();
	public long undoFiling();
	public long over();
	public long toStatus(int status);
	public long syncSave();
	public long syncDelete();
	public long restore();
	public String getDbImages();
	
}
