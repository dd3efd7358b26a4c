/*
 * Describes a note's alarm, with ringDate in epoch milliseconds plus repeat settings, turned into
 * a label by getTime and into database values by toCursorWithData. The ring settings carry
 * @Expose, while id, myid and dbid do not.
 */
package com.melbezo.su.smartcalendar.bean.note;

import android.content.ContentValues;

import com.google.gson.annotations.Expose;
import com.melbezo.su.smartcalendar.util.TimeUtil;

import java.io.Serializable;
import java.util.Calendar;

public class RingBean implements Serializable {

	@Expose
	public long ringDate;
	@Expose
	public boolean isRepeat = false;
	@Expose
	public int repeatType = 0;
	@Expose
	public int hour = -1;
	@Expose
	public int minutes = -1;
	@Expose
	public int second = -1;

    public int id,myid;
	public int dbid;



    @Override
    public String toString() {
        return "RingBean{" +
                "id=" + id +
                ", myid=" + myid +
                ", isRepeat=" + isRepeat +
                ", repeatType=" + repeatType +
                ", ringDate=" + ringDate +
                ", hour=" + hour +
                ", minutes=" + minutes +
                ", second=" + second +
                ", dbid=" + dbid +
                '}';
    }

    public void getRingDate() {
    }

    public void checkNeedRing() {

    }

    public void getDateTime() {
    }

    /**
     * Repeating alarms show the repeat label with an unpadded hour and minute, so repeatType 2 at
     * 08:05 gives 工作日 8时5分; types other than 1, 2 and 3 leave the label empty. One-off alarms show
     * the full date and time.
     */
    public String getTime() {
        String str;
        if (isRepeat) {
            String type = "";
            if (repeatType == 1) {
                type = "每日";
            } else if (repeatType == 3) {
                type = "每周末";
            } else if (repeatType == 2) {
                type = "工作日";
            }
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(ringDate);
            str = type+" " + c.get(Calendar.HOUR_OF_DAY) + "时" + c.get(Calendar.MINUTE) + "分";
        } else {
            str = TimeUtil.getFormatTime(ringDate, "yyyy年MM月dd日 HH:mm");

        }
        return str;
    }





    /**
     * The myid argument, not the myid field, fills the myid column; only type and date come from
     * this object.
     */
    public ContentValues toCursorWithData(long myid) {
        ContentValues cv = new ContentValues();
        cv.put("myid", myid);
        cv.put("type", repeatType);
        cv.put("date", ringDate);
        return cv;
    }

}
