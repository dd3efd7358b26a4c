/*
 * Models one note and moves it between a database row, a Gson payload and the app's sync provider.
 * initWithCursorData reads a row and toCursorWithData builds one, with the images packed into a
 * single &-joined string by getDbImages. Most state-changing actions first renew the uuid through
 * updateUUID, report uuid and nid to AppProviderUtil, then call the matching DBFactory operation;
 * delete, over and filing also cancel the alarm.
 */
package com.melbezo.su.smartcalendar.bean.note;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Since;
import com.melbezo.su.smartcalendar.account.sync.AppProviderUtil;
import com.melbezo.su.smartcalendar.app.Constant;
import com.melbezo.su.smartcalendar.app.MyApplication;
import com.melbezo.su.smartcalendar.database.impl.DBFactory;
import com.melbezo.su.smartcalendar.ring.RingController;
import com.melbezo.su.smartcalendar.util.LogHelper;
import com.melbezo.su.smartcalendar.util.UUIDGenerator;

import info.ixdatro.android.nbaselibrary.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class SmartNoteBean implements NoteActionTpl, Constant {
    @Expose(serialize = false)
    public int id;
    @Expose(serialize = false)
    public int sortId = 0;
    @Expose
    public DateBean dateBean;
    @Expose
    public String note;
    @Expose
    public RingBean ringBean;
    @Expose
    public int ishide;
    @Expose
    public int color;
    @Expose
    public int desktop = 0;
    @Expose
    @Since(1.1)
    public int deleted = 0;
    @Expose
    @Since(1.2)
    public String uuid = "";
    @Expose
    @Since(1.3)
    public String nid = "";

    @Expose
    public String location;

    @Expose
    public boolean isRing;
    public ArrayList<String> imageFiles = new ArrayList<String>();
    @Expose
    public ArrayList<String> imageTags = new ArrayList<String>();

    /**
     * Fills the note from a cursor positioned on a row. Images are appended, so calling this twice
     * on one object duplicates them, and a missing uuid or nid is generated and written back to
     * the row.
     */
    public void initWithCursorData(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex("_id"));
        note = cursor.getString(cursor.getColumnIndex("content"));
        color = cursor.getInt(cursor.getColumnIndex("color"));
        location = cursor.getString(cursor.getColumnIndex("location"));
        ishide = cursor.getInt(cursor.getColumnIndex("ishide"));
        desktop = cursor.getInt(cursor.getColumnIndex("desktop"));
        deleted = cursor.getInt(cursor.getColumnIndex("deleted"));
        uuid = cursor.getString(cursor.getColumnIndex("uuid"));
        nid = cursor.getString(cursor.getColumnIndex("nid"));
        String imageData = cursor.getString(cursor.getColumnIndex("images"));
        // the blob column takes precedence over the legacy text column
        byte[] bigImages = cursor.getBlob(cursor.getColumnIndex("bigimage"));
        if (bigImages != null && bigImages.length > 0) {
            imageData = new String(bigImages);
        }
        if (!StringUtil.isEmpty(imageData)) {
            // Empty pieces are skipped, so a&&b yields the two paths a and b.
            String images[] = imageData.split("&");
            for (String url : images) {
                if (!StringUtil.isEmpty(url)) {
                    imageFiles.add(url);
                }
            }
        }
        Calendar ca = Calendar.getInstance();
        // The date column holds epoch milliseconds; DateBean keeps only the day.
        ca.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("date")));
        dateBean = new DateBean(ca);
        // A failed write-back is only logged; the generated ids stay on this object either way.
        try {
            if (StringUtil.isEmpty(uuid)) {
                uuid = UUIDGenerator.generate36UUID();
                DBFactory.getUpdateDataInterf().updateNote(this, "uuid", uuid);
            }
            if (StringUtil.isEmpty(nid)) {
                nid = UUIDGenerator.generate36UUID();
                DBFactory.getUpdateDataInterf().updateNote(this, "nid", nid);
            }
        } catch (Exception e) {
            LogHelper.logException(e);
        }
    }

    /**
     * Builds the values for an insert or update. Images go only to the bigimage blob, id and
     * sortId are not written, and a missing dateBean is replaced by today and kept on the object.
     */
    public ContentValues toCursorWithData() {
        ContentValues cv = new ContentValues();
        cv.put("content", note);
        cv.put("color", color);
        cv.put("location", location);
        cv.put("bigimage", getDbImages().getBytes());
        if (dateBean == null) {
            dateBean = new DateBean();
        }
        cv.put("date", dateBean.getDate());
        cv.put("ishide", ishide);
        cv.put("desktop", desktop);
        cv.put("deleted", deleted);
        cv.put("uuid", uuid);
        cv.put("nid", nid);

        return cv;
    }
    @Override
    public String toString() {
        String buff = "SmartNoteBean{" +
                ", deleted=;" + deleted + '\'' +
                ", note='" + note + '\'' +
                ", imageFiles=" + imageFiles +
                ", location='" + location + '\'' +
                ", isRing=" + isRing +
                ", color=" + color +
                ", uuid=" + uuid +
                ", id=" + id +
                '}';
        if (ringBean != null) {
            buff += " ring=" + ringBean.getTime();
        }
        if (dateBean != null) {
            buff += " data=" + dateBean.getDate();
        }
        return buff;
    }

    /**
     * Fills in any missing uuid or nid before the insert, so the row and the provider share them.
     * An exception while inserting the ring is logged as an existing alarm and does not stop the
     * save.
     */
    @Override
    public long save() {
        if (StringUtil.isEmpty(uuid)) {
            uuid = UUIDGenerator.generate36UUID();
        }
        if (StringUtil.isEmpty(nid)) {
            nid = UUIDGenerator.generate36UUID();
        }
        // This local id shadows the field, so the field is not updated from the insert result.
        long id = DBFactory.getInsertDatabaseImpl().insertNote(this);
        if (isRing) {
            try {
                DBFactory.getInsertDatabaseImpl().insertRing(id, ringBean);
            } catch (Exception e) {
                LogHelper.Log_I("ixdatro_database", "闹钟已经存在");
            }
        }

        // A result of -2 skips the provider notice; any other result, including -1, is reported.
        if (id != -2) {
            AppProviderUtil.insertNote(uuid, nid);
        }
        return id;
    }

    /**
     * The uuid is renewed and stored before the alarm is cancelled and the provider is told, so
     * the provider sees the new uuid.
     */
    @Override
    public long delete() {
        updateUUID();
        RingController.cancelAlarm(MyApplication.getContext(), ringBean);
        AppProviderUtil.insertNote(uuid, nid);
        return DBFactory.getDeleteDataImpl().deleteNote(this);
    }

    @Override
    public long undoDelete() {
        updateUUID();
        AppProviderUtil.insertNote(uuid, nid);
        return DBFactory.getDeleteDataImpl().undoDeleteNote(this);
    }

    @Override
    public long hide() {
        updateUUID();
        ishide = 1;
        AppProviderUtil.insertNote(uuid, nid);
        return DBFactory.getUpdateDataInterf().updateNote(this, "ishide", "1");
    }

    @Override
    public long undoHide() {
        updateUUID();
        ishide = 0;
        AppProviderUtil.insertNote(uuid, nid);
        return DBFactory.getUpdateDataInterf().updateNote(this, "ishide", "0");
    }

    /**
     * Unlike the other actions, this sets a fresh uuid only in memory, without the separate
     * updateUUID write, and then saves the whole note in one updateNote call.
     */
    @Override
    public long update() {
        uuid = UUIDGenerator.generate36UUID();
        AppProviderUtil.insertNote(uuid, nid);
        return DBFactory.getUpdateDataInterf().updateNote(this);
    }

    /**
     * Joins non-empty paths with & and trims the trailing separator, so [a, "", b] gives a&b and
     * an empty list gives an empty string; initWithCursorData splits the same format.
     */
    @Override
    public String getDbImages() {
        StringBuffer buff = new StringBuffer();

        for (String url : imageFiles) {
            if (!StringUtil.isEmpty(url)) {
                buff.append(url + "&");
            }
        }
        if (buff.length() !=0){
            buff.deleteCharAt(buff.length()-1);
        }


        return buff.toString();
    }

    /**
     * The only action here that calls AppProviderUtil.deleteNote rather than insertNote.
     */
    @Override
    public long over() {
        updateUUID();
        RingController.cancelAlarm(MyApplication.getContext(), ringBean);
        AppProviderUtil.deleteNote(uuid, nid);
        return DBFactory.getDeleteDataImpl().overNote(this);
    }

    @Override
    public long filing() {
        updateUUID();
        RingController.cancelAlarm(MyApplication.getContext(), ringBean);
        AppProviderUtil.insertNote(uuid, nid);
        return DBFactory.getDeleteDataImpl().filingNote(this);
    }

    @Override
    public long undoFiling() {
        updateUUID();
        AppProviderUtil.insertNote(uuid, nid);
        return DBFactory.getDeleteDataImpl().undoFilingNote(this);
    }

    /**
     * Writes status into the deleted column only; the in-memory deleted field is left unchanged.
     */
    @Override
    public long toStatus(int status) {
        updateUUID();
        AppProviderUtil.insertNote(uuid, nid);
        return DBFactory.getUpdateDataInterf().updateNote(this, "deleted", String.valueOf(status));
    }

    public long deleteToNormal() {
        updateUUID();
        AppProviderUtil.insertNote(uuid, nid);
        return DBFactory.getUpdateDataInterf().updateNote(this, "deleted", String.valueOf(0));
    }

    /**
     * Each call replaces the uuid with a newly generated value and returns what updateNote returns
     * for storing it.
     */
    public long updateUUID() {
        uuid = UUIDGenerator.generate36UUID();
        return DBFactory.getUpdateDataInterf().updateNote(this, "uuid", uuid);
    }


    /**
     * Both sync methods return 0 whatever the sync layer does.
     */
    @Override
    public long syncSave() {
        DBFactory.getSyncDataInter().save(this);
        return 0;
    }

    @Override
    public long syncDelete() {
        DBFactory.getSyncDataInter().delete(this);
        return 0;
    }

    /**
     * Chooses a path by which ids exist. Neither means v1, restored by content with both ids
     * generated; uuid only means v2, restored by uuid with a new nid; both means v3, restored by
     * nid. A -2 result skips the provider notice.
     */
    @Override
    public long restore() {
        long result = 0;
        if (StringUtil.isEmpty(uuid) && StringUtil.isEmpty(nid)) {
            LogHelper.Log_I("ixdatro_database", "restore from v1");
            nid = UUIDGenerator.generate36UUID();
            uuid = UUIDGenerator.generate36UUID();
            result = DBFactory.getSyncDataInter().restoreWithContent(this);
            if (result != -2) {
                AppProviderUtil.insertNote(uuid, nid);
            }
        } else if (StringUtil.isEmpty(nid) && !StringUtil.isEmpty(uuid)) {
            LogHelper.Log_I("ixdatro_database", "restore from v2");
            nid = UUIDGenerator.generate36UUID();
            result = DBFactory.getSyncDataInter().restoreWithUUID(this);
            if (result != -2) {
                AppProviderUtil.insertNote(uuid, nid);
            }
        } else if (!StringUtil.isEmpty(nid) && !StringUtil.isEmpty(uuid)) {
            LogHelper.Log_I("ixdatro_database", "restore from v3");
            result = DBFactory.getSyncDataInter().restoreWithNID(this);
            if (result != -2) {
                AppProviderUtil.insertNote(uuid, nid);
            }

        } else {
            // Only nid is set here, so save generates the missing uuid and inserts the note as
            // new.
            result = save();
        }
        return result;
    }

}
